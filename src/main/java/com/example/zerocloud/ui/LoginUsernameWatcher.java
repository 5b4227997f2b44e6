package com.example.zerocloud.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the account field of the login screen. Once the account is edited, the remembered
 * password filled in for the last account is cleared, so it is not sent for another account. A
 * password the user typed stays.
 */
class LoginUsernameWatcher implements TextWatcher {

	LoginActivity activity;

	LoginUsernameWatcher(LoginActivity activity) {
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
		String remembered = activity.userSettings.getPwd();
		if (remembered != null && !"".equals(remembered)
				&& remembered.equals(activity.passwordEdit.getText().toString())) {
			activity.passwordEdit.setText("");
		}
	}

}
