/*
 * Empties activity.noticeEdit on click, the box whose text ConfirmNameClickListener passes to
 * changeContent.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ClearTextClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noticeEdit.setText("");
    }
}
