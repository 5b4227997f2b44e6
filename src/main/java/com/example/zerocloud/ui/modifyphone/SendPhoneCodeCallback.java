/*
 * Background task that requests a verification code for the new phone number and posts success (2)
 * or failure (-1 with the ResultCode) to SetBindPhoneHandler.
 */
package com.example.zerocloud.ui.modifyphone;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.TextRequest;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class SendPhoneCodeCallback implements BackgroundTask {
    final SetBindPhoneActivity activity;
    final String phone;

    SendPhoneCodeCallback(SetBindPhoneActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void execute() {
        // The request wraps the number that PhoneSubmitClickListener has already checked.
        activity.phoneRequest = new TextRequest(phone);
        // rc stays null if send throws, and that case is reported as a failure.
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.getSession().send(activity.phoneRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only SUCCESS starts the countdown; every other outcome restores the buttons.
        if (rc == ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = 2;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
