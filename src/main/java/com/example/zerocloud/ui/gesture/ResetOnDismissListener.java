/*
 * When the verify dialog closes without a verified password (hasPwd false), turns the lock switch
 * back off and raises isComplete around the change so GestureSwitchListener does not react.
 */
package com.example.zerocloud.ui.gesture;

import android.content.DialogInterface;

class ResetOnDismissListener implements DialogInterface.OnDismissListener {
	final Gesture gesture;

	ResetOnDismissListener(Gesture gesture) {
		this.gesture = gesture;
	}

	@Override
  public void onDismiss(DialogInterface dialog) {
		if (!this.gesture.hasPwd) {
			this.gesture.lockSwitch.setIsComplete(true);
			this.gesture.lockSwitch.setChecked(false);
			this.gesture.lockSwitch.setIsComplete(false);
		}
	}
}
