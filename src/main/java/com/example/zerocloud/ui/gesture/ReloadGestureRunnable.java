/*
 * Posted by ReloadGestureTask so clearCredentialsAndLogout runs on the activity's handler after
 * the disconnect attempt.
 */
package com.example.zerocloud.ui.gesture;

class ReloadGestureRunnable implements Runnable {
	final ReloadGestureTask task;

	ReloadGestureRunnable(ReloadGestureTask task) {
		this.task = task;
	}

	public void run() {
		this.task.listener.activity.clearCredentialsAndLogout();
	}
}
