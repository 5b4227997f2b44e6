/*
 * Asks the data service to leave the current group and posts what 12 on success, where the handler
 * closes both screens and removes the group from the list, or what -1 with the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class LeaveGroupTask implements BackgroundTask {
    final GroupSettingActivity activity;

    LeaveGroupTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Null until the call returns, so a thrown exception becomes a -1 message with a null obj.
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
            msg.what = 12;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
