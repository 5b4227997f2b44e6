/*
 * Marks the personal info screen as changed when the name field's text differs from the stored
 * nickname; only afterTextChanged does any work.
 */
package com.example.zerocloud.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PersonInfoTextWatcherFirst implements TextWatcher {

	PersonInfoActivity activity;

	PersonInfoTextWatcherFirst(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// The flag is only ever set to true here. An exception, such as one from a null
			// nickname, is caught and leaves the flag unchanged.
			if (!activity.nickname.equals(activity.nameEdit.getText()
					.toString())) {
				activity.sexChanged = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
