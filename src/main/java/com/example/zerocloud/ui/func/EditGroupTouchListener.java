/*
 * Hides the soft keyboard on any touch of the view it is attached to, and returns true so the
 * touch is consumed there.
 */
package com.example.zerocloud.ui.func;

import android.view.MotionEvent;
import android.view.View;

class EditGroupTouchListener implements
		View.OnTouchListener {
	final FuncEditGroupActivity activity;

	EditGroupTouchListener(
			FuncEditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		activity.hideSoftKeyboard();
		return true;
	}
}
