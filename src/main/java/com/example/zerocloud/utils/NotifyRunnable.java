/*
 * Posted through ImageLoadThread's handler after each avatar, so its adapter refreshes there.
 */
package com.example.zerocloud.utils;

class NotifyRunnable implements Runnable {

	final ImageLoadThread loader;
	
	NotifyRunnable(ImageLoadThread loader) {
		this.loader =loader;
	}
	
	@Override
	public void run() {
		loader.adapter.notifyDataSetChanged();
	}
}
