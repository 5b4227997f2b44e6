/*
 * Saves contentEdit's text into the activity's pendingText, which the handler applies on success,
 * then calls changeNotice with it and closes contentDialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmSecondInputClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmSecondInputClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingText = activity.contentEdit.getText().toString();
        activity.changeNotice(activity.pendingText);
        activity.contentDialog.dismiss();
    }
}
