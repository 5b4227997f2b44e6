/*
 * Empties activity.nameEdit on click, the box whose text ConfirmInputClickListener passes to
 * renameGroup.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ClearInputClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setText("");
    }
}
