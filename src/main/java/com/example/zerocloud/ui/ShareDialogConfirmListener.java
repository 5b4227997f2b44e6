package com.example.zerocloud.ui;

import android.view.View;

class ShareDialogConfirmListener implements View.OnClickListener {
    final GroupShareActivity2 activity;

    ShareDialogConfirmListener(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            activity.deleteSelectedFiles();
            activity.removeDeletedFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissed after the try, so the dialog closes even when the delete throws.
        activity.deleteDialog.dismiss();
    }
}
