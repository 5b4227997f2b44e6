/*
 * Background task that tries to close the session connection and logs any failure. Either way it
 * then posts GestureResetRunnable to the owning activity's handler, which clears stored
 * credentials and logs out.
 */
package com.example.zerocloud.ui.gesture;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.BackgroundTask;

class GestureResetTask implements BackgroundTask {
	final ChangeGestureListener outer;

	GestureResetTask(ChangeGestureListener listener) {
		this.outer = listener;
	}

	@Override
  public void execute() {
		try {
			UILApplication.getInstance().sessionConfig.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.outer.activity.handler.post(new GestureResetRunnable(this));
	}
}
