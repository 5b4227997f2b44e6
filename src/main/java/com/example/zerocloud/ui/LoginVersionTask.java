/*
 * Sends an Android version request, kept on the login activity as serverConfig, and posts message
 * 7 on success. Failure or an exception posts -1 with arg1 7 and the result code, unlike the other
 * login tasks, which use -2.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.VersionRequest;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.enums.ClientPlatform;

class LoginVersionTask implements BackgroundTask {
    final LoginActivity owner;
    
    LoginVersionTask(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void execute() {
        owner.serverConfig = 
                new VersionRequest(ClientPlatform.Android);
        ResultCode e = null;
        try {
            e = UILApplication.getInstance().sessionConfig.
            getClient().send(owner.serverConfig);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(e != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = e;
            msg.arg1 = 7;
            owner.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 7;
            // The success message leaves obj null; the sent request stays reachable through
            // owner.serverConfig.
            owner.handler.sendMessage(msg);
        }
    }
}
