/*
 * Asks the protocol for the server time of the current group and posts what 14 on success or what
 * -1 with the ResultCode, so the handler can decide whether the stored avatar is stale.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.ServerTime;

class CreateGroupTask2 implements BackgroundTask {
    final GroupSettingActivity activity;

    CreateGroupTask2(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Kept on the activity, not in a local, because the handler reads pendingResponse.time on
        // what 14 to compare avatar times and on what 0 to stamp the stored image.
        activity.pendingResponse = new ServerTime(GroupSettingActivity.group.groupId);
        // Stays null when the call throws, which sends the -1 branch a null obj.
        ResultCode rc = null;
        try {
            rc = activity.dataService.getProtocol().fetchServerTime(activity.pendingResponse);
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
            msg.what = 14;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
