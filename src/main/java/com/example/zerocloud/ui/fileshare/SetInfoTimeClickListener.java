/*
 * Opens the deadline dialog when the set-time control is clicked. The dialog is built only on the
 * first click and reused after that.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

class SetInfoTimeClickListener implements View.OnClickListener {
    final SetFileShareInfoActivity activity;

    SetInfoTimeClickListener(SetFileShareInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDateTimeDialog();
    }
}
