/*
 * Checks the activity's display name through the session config in the background and, only if
 * that succeeds, logs in with the name, access token, the given password and the remember flag.
 * The outcome goes to the activity's handler: 1 on success, -2 otherwise, carrying the failing
 * code or null after an exception.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class RegistOKSubmitTask implements BackgroundTask {
    final RegistOK regist;
    final String password;
    final boolean remember;

    RegistOKSubmitTask(RegistOK registOK, String str, boolean z) {
        this.regist = registOK;
        this.password = str;
        this.remember = z;
    }

    @Override
    public void execute() {
        // SUCCESS is only a starting value; the check, or null from the catch, always replaces it.
        ResultCode resultCode = ResultCode.SUCCESS;
        // Check the account first, then log in with it
        try {
            resultCode = UILApplication.getInstance().sessionConfig.checkAccount(this.regist.displayName);
            if (resultCode == ResultCode.SUCCESS) {
                resultCode = UILApplication.getInstance().sessionConfig.login(this.regist.displayName, this.regist.accessToken, "", this.password, this.remember);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = null;
        }
        if (resultCode != ResultCode.SUCCESS) {
            Message message2 = new Message();
            message2.what = -2;
            message2.obj = resultCode;
            this.regist.handler.sendMessage(message2);
        } else {
            Message message3 = new Message();
            message3.what = 1;
            message3.obj = resultCode;
            this.regist.handler.sendMessage(message3);
        }
    }
}
