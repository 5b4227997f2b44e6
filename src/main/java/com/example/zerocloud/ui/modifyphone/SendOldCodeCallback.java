/*
 * Background task that asks the server to send a verification code for the current phone and tells
 * ModifyPhoneHandler whether the request succeeded.
 */
package com.example.zerocloud.ui.modifyphone;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.EmptyResponse;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class SendOldCodeCallback implements BackgroundTask {
    final ModifyBindPhoneActivity activity;

    SendOldCodeCallback(ModifyBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.oldPhoneRequest = new EmptyResponse();
        // rc stays null when send throws, so the failure path is taken.
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.getSession().send(activity.oldPhoneRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rc == ResultCode.SUCCESS) {
            Message msg = new Message();
            // Message 2 makes the handler record the request time and start the 60-second
            // countdown.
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
