/*
 * Answers a group application in the background. It reads the group and user ids from the request,
 * which must be an ApplyInfo, and sends the answer text and flag through the activity's user data.
 * The outcome is posted to the activity's handler as what 2 on SUCCESS and as what -1 otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.result.ResultCode;

class ApplyRequestTask2 implements BackgroundTask {
    final ApplyActivity activity;
    final GroupMessage request;
    final String text;
    final boolean flag;

    ApplyRequestTask2(ApplyActivity activity, GroupMessage request, String text, boolean flag) {
        this.activity = activity;
        this.request = request;
        this.text = text;
        this.flag = flag;
    }

    public void execute() {
        ApplyInfo info = (ApplyInfo) request;
        ResultCode rc = null;
        try {
            rc = activity.userData.answerApplication(info.getGroupId(), info.getUserId(), text, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves rc null, which is not SUCCESS, so a failed call is reported as what
        // -1 with a null obj.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
