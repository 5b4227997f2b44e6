/*
 * Connects the session config and, only when that succeeds, initialises the session. A failed
 * connect posts -2 with arg1 5, a failed initialisation posts -2 with arg1 51, and success of both
 * posts message 5. Each message carries the last result code in obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class LoginCheckTask implements BackgroundTask {
    final LoginActivity owner;
    
    LoginCheckTask(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void execute() {
        ResultCode e = null;
        try {
            e = UILApplication.getInstance().
                    sessionConfig.connect();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A thrown connect leaves e null, which is reported as a connect failure.
        if(e != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = e;
            msg.what = -2;
            msg.arg1 = 5;
            owner.handler.sendMessage(msg);
        } else {
            try {
                e = UILApplication.getInstance().sessionConfig.initSession();
            } catch (Exception e1) {
                // Reset because e still holds SUCCESS from connect; without this, an exception
                // here would be reported as success.
                e = null;
                e1.printStackTrace();
            }
            if(e != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.obj = e;
                msg.what = -2;
                msg.arg1 = 51;
                owner.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = e;
                msg.what = 5;
                owner.handler.sendMessage(msg);
            }
        }
    }
}
