package com.example.zerocloud.ui.gesture;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.BackgroundTask;

class ReloadGestureTask implements BackgroundTask {
	final GestureLockListener listener;

	ReloadGestureTask(GestureLockListener listener) {
		this.listener = listener;
	}

	@Override
  public void execute() {
		// A disconnect failure is only logged, so clearCredentialsAndLogout is always posted.
		try {
			UILApplication.getInstance().sessionConfig.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Posted so clearCredentialsAndLogout runs on the activity's handler thread.
		this.listener.activity.handler.post(new ReloadGestureRunnable(this));
	}
}
