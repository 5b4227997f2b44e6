/*
 * Refreshes a SpeedTimerTask's adapter when run through that adapter's UI handler.
 */
package com.example.zerocloud.adapter;

class NotifyAdapterRunnable implements Runnable {
	NotifyAdapterRunnable ( SpeedTimerTask task ) {
		this.task = task;
	}
	final SpeedTimerTask task;
	@Override
	public void run () {
		task.adapter.notifyDataSetChanged();
	}
}
