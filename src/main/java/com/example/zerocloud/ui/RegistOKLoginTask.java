/*
 * Connects the activity's session in the background and then logs in, stopping at the first step
 * that does not return SUCCESS. A failure in either step sends -1 with the code to the activity's
 * handler; success sends 4 carrying the login result.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class RegistOKLoginTask implements BackgroundTask {
    final RegistOK activity;

    RegistOKLoginTask(RegistOK registOK) {
        this.activity = registOK;
    }

    @Override
    public void execute() {
        ResultCode resultCode;

        ResultCode resultCode2 = null;
        try {
            resultCode = this.activity.session.connect();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception counts as failure with a null code, which is sent as the message
            // object.
            resultCode = null;
        }
        if (resultCode != ResultCode.SUCCESS) {
            Message obtain = new Message();
            obtain.obj = resultCode;
            obtain.what = -1;
            this.activity.handler.sendMessage(obtain);
            return;
        }
        try {
            // resultCode2 starts as null, so an exception from login leaves it null and it is
            // reported as a failure.
            resultCode2 = this.activity.session.login();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (resultCode2 != ResultCode.SUCCESS) {
            Message obtain2 = new Message();
            obtain2.obj = resultCode2;
            obtain2.what = -1;
            this.activity.handler.sendMessage(obtain2);
            return;
        }
        Message obtain3 = new Message();
        obtain3.obj = resultCode2;
        obtain3.what = 4;
        this.activity.handler.sendMessage(obtain3);
    }
}
