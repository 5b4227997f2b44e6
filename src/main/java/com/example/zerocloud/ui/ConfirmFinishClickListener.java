/*
 * Asks the activity to clear the chat history and then closes clearMsgDialog; any exception from
 * the clear is printed and swallowed, so the dialog closes anyway.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ConfirmFinishClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    ConfirmFinishClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.clearChatHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.clearMsgDialog.dismiss();
    }
}
