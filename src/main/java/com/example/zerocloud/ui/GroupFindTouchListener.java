/*
 * Touch listener that hides the soft keyboard on any touch and returns false so the touched view
 * still handles the event.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class GroupFindTouchListener implements View.OnTouchListener {
	final GroupFindActivity activity;
	
	GroupFindTouchListener(GroupFindActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideSoftInput();
		return false;
	}
}
