package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Sends text for the current group. Failure posts what -1, and success posts what 8.
 */
class UpdateGroupFieldTask implements BackgroundTask {
    final GroupSettingActivity activity;
    final String text;

    UpdateGroupFieldTask(GroupSettingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = activity.dataService.updateGroupField(GroupSettingActivity.group.groupId, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            // On what 8 the handler shows pendingText as the group notice.
            Message msg = new Message();
            msg.what = 8;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
