/*
 * Answers a pending request through activity.userData.respondApply and posts the outcome to
 * ApplyActivity's handler: what 1 on success, what -1 otherwise, with the ResultCode as obj in
 * both cases.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.prot.message.GroupMessage;

class ApplyRequestTask implements BackgroundTask {
    final ApplyActivity activity;
    final GroupMessage request;

    ApplyRequestTask(ApplyActivity activity, GroupMessage request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void execute() {
        // The request must be an ApplyInfo; this cast is outside the try, so a ClassCastException
        // escapes execute and no message is posted.
        ApplyInfo content = (ApplyInfo) request;
        // Starts null, so an exception from respondApply reaches the -1 branch with a null obj.
        ResultCode rc = null;
        try {
            rc = activity.userData.respondApply(content.getUserId(), content.getRequestId());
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
