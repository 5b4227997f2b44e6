/*
 * On any touch of the attached view, hides the create-group screen's soft keyboard and returns
 * true to consume the event.
 */
package com.example.zerocloud.ui.func;

import android.view.MotionEvent;
import android.view.View;

class FuncCreateGroupTouchListener implements
		View.OnTouchListener {
	final FuncCreateGroupActivity activity;

	FuncCreateGroupTouchListener(
			FuncCreateGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		activity.hideSoftKeyboard();
		return true;
	}
}
