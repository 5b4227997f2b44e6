package com.example.zerocloud.ui.gesture;

import com.example.zerocloud.view.gestureview.GestureLockView;

class GestureLockListener implements GestureLockView.OnGestureFinishListener {
	final GestureActivity activity;

	GestureLockListener(GestureActivity activity) {
		this.activity = activity;
	}

	@Override
  public void onPatternChecked(boolean checkResult) {
		if (checkResult) {
			// A correct pattern sets resultOk before finishVerification runs.
			this.activity.resultOk = true;
			this.activity.finishVerification();
		} else {
			this.activity.vibrate(0);
			GestureActivity activity = this.activity;
			activity.failCount++;
			// In mode 1 the fifth failure disconnects in the background before clearCredentialsAndLogout.
			// Other modes set resultOk and call clearCredentialsAndLogout directly.
			if (this.activity.mode == 1) {
				if (this.activity.failCount == 5) {
					this.activity.connectionThread
							.addTask(new ReloadGestureTask(this));
				} else {
					// After 2 failures this shows 3 remaining attempts.
					this.activity
							.showRemainingAttempts(5 - this.activity.failCount);
				}
			} else if (this.activity.failCount == 5) {
				this.activity.resultOk = true;
				this.activity.clearCredentialsAndLogout();
			} else {
				this.activity
						.showRemainingAttempts(5 - this.activity.failCount);
			}
		}
	}

	@Override
  public void onPatternEntered(String pattern) {
	}

	@Override
  public void onPatternStarted() {
	}
}
