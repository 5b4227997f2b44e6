/*
 * Background task that submits the verification code for the new phone and posts message 1 on
 * success or -1 with the ResultCode on failure to SetBindPhoneHandler.
 */
package com.example.zerocloud.ui.modifyphone;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.NamePacket2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class VerifyNewPhoneCallback implements BackgroundTask {
    final SetBindPhoneActivity activity;
    /**
     * Holds the code string that verifyAndBind passes in.
     */
    final String phone;

    VerifyNewPhoneCallback(SetBindPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void execute() {
        activity.verifyRequest = new NamePacket2(phone);
        // rc stays null if send throws, and that case takes the failure path below.
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.getSession().send(activity.verifyRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only SUCCESS leads to saving the number and closing the screen; any other value restores
        // the buttons.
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
