/*
 * Asks the activity to delete the downloaded files and then closes clearFileDialog; any exception
 * is printed and swallowed, so the dialog still closes.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmOkClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmOkClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.clearDownloadedFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.clearFileDialog.dismiss();
    }
}
