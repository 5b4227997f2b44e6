package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Dissolves the current group (the creator leaving it dissolves it on the server). Success posts
 * what 1, on which the handler closes the screens and drops the group's local data.
 */
class LoadGroupMembersTask implements BackgroundTask {
    final GroupSettingActivity activity;

    LoadGroupMembersTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Null if the call throws, which leads to what -1.
        ResultCode rc = null;
        try {
            rc = activity.dataService.leaveGroup(GroupSettingActivity.group.groupId);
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
            msg.what = 1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
