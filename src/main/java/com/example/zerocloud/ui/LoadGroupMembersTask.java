package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Loads the members of the current group. Only the result code is posted; msg carries no member
 * data.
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
            rc = activity.dataService.loadGroupMembers(GroupSettingActivity.group.groupId);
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
