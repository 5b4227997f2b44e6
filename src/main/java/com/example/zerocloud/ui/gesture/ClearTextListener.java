/*
 * Click handler that empties the GestureActivity's verify input without dismissing its dialog or
 * changing any other state.
 */
package com.example.zerocloud.ui.gesture;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
	final GestureActivity activity;

	ClearTextListener(GestureActivity activity) {
		this.activity = activity;
	}

	@Override
  public void onClick(View view) {
		this.activity.verifyInput.setText("");
	}
}
