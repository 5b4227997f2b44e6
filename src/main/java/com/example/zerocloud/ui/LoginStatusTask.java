/*
 * Sends the login screen's prepared user info request through the session client. It posts message
 * 4 on success, or -2 with arg1 4 and the result code on failure or exception.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class LoginStatusTask implements BackgroundTask {
    final LoginActivity owner;
    
    LoginStatusTask(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void execute() {
        ResultCode e = null;
        try {
            // userInfoRequest must already be set on the activity before the task runs.
            e = UILApplication.getInstance().
                    sessionConfig.getClient().send(owner.userInfoRequest);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(e != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -2;
            msg.arg1 = 4;
            msg.obj = e;
            owner.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = e;
            owner.handler.sendMessage(msg);
        }
    }
}
