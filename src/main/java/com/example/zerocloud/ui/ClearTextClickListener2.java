/*
 * Click handler that empties the login screen's usernameEdit field, whichever view was clicked.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ClearTextClickListener2 implements View.OnClickListener {

	LoginActivity activity;

	ClearTextClickListener2(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.usernameEdit.setText("");
	}

}
