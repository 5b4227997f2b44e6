/*
 * Starts downloading the selected backup and closes the tip dialog. The mode passed is 0 when
 * clearFirst is checked and 1 otherwise.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ContactConfirmListener implements View.OnClickListener {
    private final ContactActivity activity;

    ContactConfirmListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadBackup(activity.selectedEntry, activity.clearFirst.isChecked() ? 0 : 1);
        activity.tipDialog.dismiss();
    }
}
