/*
 * Handles clicks on the memo editor's content area by asking BaseActivity to schedule its delayed
 * task for the owning MemoDetailActivity, then logs the click at debug level.
 */
package com.example.zerocloud.ui.memo;

import android.view.View;

import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.Logger;

class ContentClickListener implements View.OnClickListener {
	
	final MemoDetailActivity activity;
	
	ContentClickListener(MemoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BaseActivity.scheduleDelayedTask(activity);
		
		Logger.logDebug("ggg", "click");
	}
	
}
