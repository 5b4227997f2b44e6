/*
 * Runs one updateGroupIntro call for the static current group with the text given at construction.
 * On what 6 the handler writes the activity's pendingText, not this text, into contentText and the
 * group intro, so the two must match.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Sends a new group intro. Success posts what 6, and failure posts what -1 with the code.
 */
class UpdateGroupIntroTask implements BackgroundTask {
    final GroupSettingActivity activity;
    /**
     * The intro sent to the server; the screen is updated from pendingText instead.
     */
    final String text;

    UpdateGroupIntroTask(GroupSettingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void execute() {
        // Stays null if the call throws, so the -1 message then carries a null obj.
        ResultCode rc = null;
        try {
            rc = activity.dataService.updateGroupIntro(GroupSettingActivity.group.groupId, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
