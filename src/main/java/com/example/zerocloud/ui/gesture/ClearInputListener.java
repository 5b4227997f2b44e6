/*
 * Click handler that only empties the Gesture screen's verify input field and leaves its dialog
 * open.
 */
package com.example.zerocloud.ui.gesture;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
	final Gesture gesture;

	ClearInputListener(Gesture gesture) {
		this.gesture = gesture;
	}

	@Override
  public void onClick(View view) {
		this.gesture.verifyInput.setText("");
	}
}
