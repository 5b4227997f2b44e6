/*
 * Background task that sends the verification code entered on the modify screen to the server and
 * reports the outcome to ModifyPhoneHandler as message 1 or -1.
 */
package com.example.zerocloud.ui.modifyphone;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.LabelPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class SendNewCodeCallback implements BackgroundTask {
    final ModifyBindPhoneActivity activity;
    /**
     * Holds the code string that bindNewPhone passes in.
     */
    final String phone;

    SendNewCodeCallback(ModifyBindPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void execute() {
        activity.newPhoneRequest = new LabelPacket(phone);
        // rc stays null if send throws, and a null result is then reported as a failure.
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.getSession().send(activity.newPhoneRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any result other than SUCCESS, including null, becomes message -1 carrying rc.
        if (rc == ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = 1;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
