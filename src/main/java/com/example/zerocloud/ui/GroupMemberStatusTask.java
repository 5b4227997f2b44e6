/*
 * Sends an id pair request through the activity's client in the background and posts what 3 on
 * SUCCESS or what -1 with the ResultCode. UserInfoHandler handles what 3 by setting userType to 1
 * and leaving the screen.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.IdPairPacket;
import com.example.zerocloud.prot.result.ResultCode;

class GroupMemberStatusTask implements BackgroundTask {
    final GroupUserInfoActivity activity;
    final IdPairPacket request;

    GroupMemberStatusTask(GroupUserInfoActivity activity, IdPairPacket request) {
        this.activity = activity;
        this.request = request;
    }

    public void execute() {
        ResultCode rc = null;
        try {
            rc = activity.client.send(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception during the send leaves rc null, which counts as a failure here.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg2 = new Message();
            msg2.what = 3;
            msg2.obj = rc;
            activity.handler.sendMessage(msg2);
        }
    }
}
