/*
 * Cancel click for the verify dialog: clears the input, turns the lock switch off with isComplete
 * raised so GestureSwitchListener ignores the change, then dismisses the dialog.
 */
package com.example.zerocloud.ui.gesture;

import android.view.View;

class ResetDialogListener implements View.OnClickListener {
	final Gesture gesture;

	ResetDialogListener(Gesture gesture) {
		this.gesture = gesture;
	}

	@Override
  public void onClick(View view) {
		this.gesture.verifyInput.setText("");
		this.gesture.lockSwitch.setIsComplete(true);
		this.gesture.lockSwitch.setChecked(false);
		this.gesture.lockSwitch.setIsComplete(false);
		this.gesture.verifyDialog.dismiss();
	}
}
