/*
 * Requests the logged-in client's own original-size image and posts message 3 to the login
 * screen's handler on success. On failure or exception it posts -2 with the result code and arg1
 * set to 3, this task's success code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;

class LoginAvatarTask implements BackgroundTask {
    final LoginActivity owner;
    
    LoginAvatarTask(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void execute() {
        // Kept on the activity rather than local, so the packet stays reachable after the task
        // posts its message.
        owner.connectionInfo = new KeyedBlobPacket(UILApplication.
                getInstance().sessionConfig.getClient().userId, ImageSize.Original);
        // Null after an exception, and null counts as failure.
        ResultCode e = null;
        try {
            e = UILApplication.getInstance().sessionConfig.getClient().
                    send(owner.connectionInfo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(e != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -2;
            msg.obj = e;
            msg.arg1 = 3;
            owner.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = e;
            owner.handler.sendMessage(msg);
        }
    }
}
