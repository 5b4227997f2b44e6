/*
 * Marks the personal info screen as changed after edits to the sign field, whenever the equality
 * check below fails; only afterTextChanged does any work.
 */
package com.example.zerocloud.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PersonInfoTextWatcherFourth implements TextWatcher {

	PersonInfoActivity activity;

	PersonInfoTextWatcherFourth(PersonInfoActivity activity) {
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
			// The flag is only ever set to true here, and any exception is caught without changing
			// it.
			if (!activity.signEdit.equals(activity.signEdit.getText()
					.toString())) {
				activity.sexChanged = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
