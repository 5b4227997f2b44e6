/*
 * Sends the registration (account, verification code, password, prompt and activation text)
 * through the session config in the background. The result is kept in the activity's
 * registerRequest field; the handler gets 3 if there is no session config, -1 with that result
 * when it is not SUCCESS, and 1 on success.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class RegisterSubmitTask implements BackgroundTask {
    final RegisterActivity activity;

    RegisterSubmitTask(RegisterActivity registerActivity) {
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
        try {
            this.activity.registerRequest = UILApplication.getInstance().sessionConfig.register(this.activity.accountText, this.activity.verCodeText, this.activity.passwordText, this.activity.promptText, "", this.activity.activationText);
        } catch (Exception e) {
            // On an exception registerRequest keeps whatever value it had before, and that value
            // decides the message below.
            e.printStackTrace();
        }
        if (this.activity.registerRequest != ResultCode.SUCCESS) {
            Message message2 = new Message();
            message2.what = -1;
            message2.obj = this.activity.registerRequest;
            this.activity.handler.sendMessage(message2);
            return;
        }
        Message message3 = new Message();
        message3.what = 1;
        this.activity.handler.sendMessage(message3);
    }
}
