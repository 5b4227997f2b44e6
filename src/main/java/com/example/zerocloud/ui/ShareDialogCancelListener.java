/*
 * Closes the share screen's delete dialog without deleting anything.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ShareDialogCancelListener implements View.OnClickListener {
    final GroupShareActivity2 activity;

    ShareDialogCancelListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.deleteDialog.dismiss();
    }
}
