/*
 * Click listener that closes the activity's timeout hint dialog and does nothing else.
 */
package com.example.zerocloud.ui;

import android.view.View;

class BaseActivityDismissListener implements View.OnClickListener {
    final BaseActivity activity;
    BaseActivityDismissListener(BaseActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.timeoutHintDialog.dismiss();
    }
}
