/*
 * Empties activity.contentEdit on click, the box whose text ConfirmSecondInputClickListener passes
 * to changeNotice.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ClearSecondInputClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ClearSecondInputClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentEdit.setText("");
    }
}
