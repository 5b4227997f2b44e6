package com.example.zerocloud.ui;

import android.view.View;

class ShareDialogConfirmListener implements View.OnClickListener {
    final GroupShareActivity2 activity;

    ShareDialogConfirmListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            activity.initTimeoutDialog();
            activity.refreshFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed after the try, so the dialog closes even when refreshing throws.
        activity.deleteDialog.dismiss();
    }
}
