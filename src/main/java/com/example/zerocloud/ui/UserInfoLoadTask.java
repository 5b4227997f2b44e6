/*
 * Fetches a user's profile in the background by sending a ServerEntryPacket for the given user id
 * through the client. It then posts what 1 on SUCCESS or what -1 with the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.result.ResultCode;

class UserInfoLoadTask implements BackgroundTask {
    final GroupUserInfoActivity activity;
    final long userId;

    UserInfoLoadTask(GroupUserInfoActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    public void execute() {
        // The packet is stored on the activity before the send, so the UI side can read the same
        // object once what 1 arrives.
        activity.profile = new ServerEntryPacket(userId);
        ResultCode rc = null;
        try {
            rc = activity.client.send(activity.profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves rc null, which is reported as a failure with a null obj.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg2 = new Message();
            msg2.what = 1;
            msg2.obj = rc;
            activity.handler.sendMessage(msg2);
        }
    }
}
