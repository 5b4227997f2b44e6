/*
 * Asks the server in the background to send a verification code for the activity's account text.
 * It reports to the activity's handler: 3 when there is no session config, -1 with the code when
 * the request fails, and 2 when the code was sent.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class RegisterCodeTask implements BackgroundTask {
    final RegisterActivity activity;

    RegisterCodeTask(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void execute() {
        if (UILApplication.getInstance().sessionConfig == null) {
            Message message = new Message();
            message.what = 3;
            this.activity.handler.sendMessage(message);
            return;
        }
        // Starting at null makes an exception from the request count as a failure, sent as -1 with
        // a null object.
        ResultCode verifyCode = null;
        try {
            verifyCode = UILApplication.getInstance().sessionConfig.requestVerCode(this.activity.accountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (verifyCode != ResultCode.SUCCESS) {
            Message message2 = new Message();
            message2.obj = verifyCode;
            message2.what = -1;
            this.activity.handler.sendMessage(message2);
            return;
        }
        Message message3 = new Message();
        message3.what = 2;
        this.activity.handler.sendMessage(message3);
    }
}
