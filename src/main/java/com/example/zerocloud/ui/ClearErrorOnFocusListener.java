/*
 * Hides the login screen's clearButton whenever the watched view gains focus; losing focus leaves
 * the button as it is.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ClearErrorOnFocusListener implements View.OnFocusChangeListener {

	LoginActivity activity;

	ClearErrorOnFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.clearButton.setVisibility(View.GONE);
		}
	}

}
