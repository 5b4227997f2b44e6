/*
 * Runs on the activity's handler after GestureResetTask's disconnect attempt. It turns off
 * auto-login, blanks the stored password, resets the current user's count and group text, and then
 * logs out.
 */
package com.example.zerocloud.ui.gesture;

class GestureResetRunnable implements Runnable {
	final GestureResetTask task;

	GestureResetRunnable(GestureResetTask task) {
		this.task = task;
	}

	public void run() {
    this.task.outer.activity.pwdStore.setAutoLogin(false);
    this.task.outer.activity.pwdStore.setPwd("");
    this.task.outer.activity.pwdStore.setCount(String.valueOf(this.task.outer.activity.pwdStore.getUserId()), 0);
    // A failure while writing the group text is only logged, so logout still runs.
    try {
      this.task.outer.activity.pwdStore.setGroupText(String.valueOf(this.task.outer.activity.pwdStore.getUserId()), "");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    this.task.outer.activity.logout();
  }
}
