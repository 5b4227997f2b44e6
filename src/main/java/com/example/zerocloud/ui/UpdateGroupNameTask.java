/*
 * Runs one updateGroupName call for the static current group with the text given at construction.
 * On what 5 the handler copies the activity's pendingText, not this text, into nameText and the
 * group name, so both must hold the same value.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Sends a new group name. The handler gets what 5 on success, or what -1 with the code otherwise.
 */
class UpdateGroupNameTask implements BackgroundTask {
    final GroupSettingActivity activity;
    /**
     * The name sent to the server; the screen is updated from pendingText instead.
     */
    final String text;

    UpdateGroupNameTask(GroupSettingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void execute() {
        // Stays null if the call throws, so the -1 message then carries a null obj.
        ResultCode rc = null;
        try {
            rc = activity.dataService.updateGroupName(GroupSettingActivity.group.groupId, text);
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
            msg.what = 5;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
