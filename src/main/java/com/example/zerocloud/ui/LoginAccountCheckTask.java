/*
 * Checks the username held by the login screen through the session config. Only when the result is
 * FAILED does it set the screen's retry count to 9 and post message -2 with that result; other
 * results and exceptions post nothing.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class LoginAccountCheckTask implements BackgroundTask {
    final LoginAccountFocusListener owner;
    
    LoginAccountCheckTask(LoginAccountFocusListener loginAccountFocusListener) {
        this.owner = loginAccountFocusListener;
    }
    
    @Override
    public void execute() {
        ResultCode e = null;
        try {
            // owner.owner is the login activity behind the focus listener that queued this task.
            e = UILApplication.getInstance().sessionConfig.
                    checkAccount(owner.owner.username);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(e == ResultCode.FAILED) {
            owner.owner.retryCount = 9;
            Message msg = new Message();
            msg.what = -2;
            msg.obj = e;
            owner.owner.handler.sendMessage(msg);
        }
    }
}
