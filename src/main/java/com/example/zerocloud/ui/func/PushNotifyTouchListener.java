/*
 * Any touch on the attached view hides the push screen's soft keyboard, and returning true
 * consumes the event.
 */
package com.example.zerocloud.ui.func;

import android.view.MotionEvent;
import android.view.View;

class PushNotifyTouchListener implements
		View.OnTouchListener {
	final FuncPushNotifyActivity activity;

	PushNotifyTouchListener(
			FuncPushNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		activity.hideSoftKeyboard();
		return true;
	}
}
