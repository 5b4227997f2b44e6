/*
 * Click handler that empties the activity's verify input and then dismisses its verify dialog,
 * discarding anything typed.
 */
package com.example.zerocloud.ui.gesture;

import android.view.View;

class ClearAndDismissListener implements View.OnClickListener {
	final GestureActivity activity;

	ClearAndDismissListener(GestureActivity activity) {
		this.activity = activity;
	}

	@Override
  public void onClick(View view) {
		this.activity.verifyInput.setText("");
		this.activity.verifyDialog.dismiss();
	}
}
