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
		if ( adapter.currentDownload != null ) {
			// A totalSize of 0 would divide by zero below, so the download's own getProgress is
			// used.
			if ( adapter.currentDownload.totalSize == 0 ) {
				adapter.currentTask.setProgress( (int) adapter.currentDownload.getProgress() );
			} else {
				// Percent in long math, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
				adapter.currentTask.setProgress( (int) ( adapter.currentDownload.doneSize * 100L / adapter.currentDownload.totalSize ) );
			}
			adapter.pendingCount = adapter.currentTask.getProgress();
		}
		if ( adapter.pendingCount != adapter.currentProgress ) {
			adapter.currentProgress = adapter.pendingCount;
			Logger.logInfo( "share-speed", adapter.currentDownload.name + " - " + adapter.currentProgress );
			// Timer threads must not touch views, so the refresh goes through uiHandler.
			adapter.uiHandler.post( new NotifyAdapterRunnable( this ) );
		}
	}
}
