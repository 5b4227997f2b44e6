/*
 * Logs in again for OutputCerActivity on a background thread. It checks the account held by
 * cerContext and, on SUCCESS, calls loginWith with the password saved in appConfig plus the
 * password and remember flag given to this task. Success posts code 1, and any failure posts code
 * -1 with the ResultCode, which is null after an exception.
 */
package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class OutputCerVerifyTask implements BackgroundTask {
    final String password;
    final boolean remember;
    final OutputCerActivity activity;

    OutputCerVerifyTask(OutputCerActivity activity, String password, boolean remember) {
        this.activity = activity;
        this.password = password;
        this.remember = remember;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            // The app-wide session's cipherKey is cleared before any check, so it stays null even
            // when checkAccount then fails.
            UILApplication.getInstance().sessionConfig.currentSession().cipherKey = null;
            String account = String.valueOf(activity.cerContext.currentSession().account);
            rc = activity.cerContext.checkAccount(account);
            if (rc != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = rc;
                activity.handler.sendMessage(msg);
                // The return keeps the shared failure branch below from posting a second -1
                // message.
                return;
            }
            String pwd = activity.appConfig.getPwd();
            rc = UILApplication.getInstance().sessionConfig.loginWith(account, pwd,
                    "", password, remember);
        } catch (Exception e) {
            e.printStackTrace();
            rc = null;
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
