/*
 * Runs a BackgroundTask on a daemon thread, then waits timeoutMillis. If markFinished has not been
 * called by then, it throws the given exception on this thread. The wait starts only after execute
 * returns.
 */
package com.example.zerocloud.utils;

import com.example.zerocloud.ui.BackgroundTask;

public class TimeoutThread extends Thread {
	private long timeoutMillis;
	
	private TimeoutException timeoutError;
	
	private boolean finished = false;
	
	BackgroundTask callback;

	public TimeoutThread(long timeoutMillis, TimeoutException timeoutError,BackgroundTask callback) {
		this.timeoutMillis = timeoutMillis;
		this.timeoutError = timeoutError;
		this.callback = callback;
		this.setDaemon(true);
	}

	public synchronized void markFinished() {
		this.finished = true;
	}

	@Override
	public void run() {
		super.run();
		try {
			
			callback.execute();
			Thread.sleep(timeoutMillis);
			if (!finished) {
				throw timeoutError;
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
