/*
 * Timer task that recomputes the current download's percentage and, only when it changes, posts a
 * list refresh to the adapter's UI handler.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.utils.Logger;

import java.util.TimerTask;

class SpeedTimerTask extends TimerTask {
	SpeedTimerTask ( GroupShareAdapter adapter ) {
		this.adapter = adapter;
	}
	final GroupShareAdapter adapter;
	@Override
	public void run () {
		if ( adapter.downloadTask != null ) {
			if ( adapter.downloadTask.totalSize == 0 ) {
				adapter.currentTask.setProgress( (int) adapter.downloadTask.getPercent() );
			} else {
				// The multiply is done in long to avoid int overflow; for example, 512 of 2048
				// bytes gives 25.
				adapter.currentTask.setProgress( (int) ( adapter.downloadTask.transferred * 100L / adapter.downloadTask.totalSize ) );
			}
			adapter.pendingCount = adapter.currentTask.getProgress();
		}
		if ( adapter.pendingCount != adapter.currentProgress ) {
			adapter.currentProgress = adapter.pendingCount;
			Logger.logInfo( "share-speed", adapter.downloadTask.name + " - " + adapter.currentProgress );
			// A TimerTask runs on the timer's thread, so the refresh is posted to the UI handler
			// rather than called here.
			adapter.uiHandler.post( new NotifyAdapterRunnable( this ) );
		}
	}
}
