/*
 * Click listener that only dismisses TransferGroupActivity's dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class TransferGroupDismissListener implements View.OnClickListener {
    final TransferGroupActivity activity;

    TransferGroupDismissListener(TransferGroupActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
