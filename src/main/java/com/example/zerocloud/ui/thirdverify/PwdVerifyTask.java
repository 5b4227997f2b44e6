/*
 * Logs in for InputPwdActivity on a background thread, using the activity's inputPwd and the
 * password and remember flag given to the task. It posts code 1 on SUCCESS or -1 with the
 * ResultCode otherwise.
 */
package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class PwdVerifyTask implements BackgroundTask {
    final String password;
    final boolean remember;
    final InputPwdActivity activity;

    PwdVerifyTask(InputPwdActivity activity, String password, boolean remember) {
        this.activity = activity;
        this.password = password;
        this.remember = remember;
    }

    @Override
    public void execute() {

        // rc starts as SUCCESS, so the catch must set it to null; otherwise a throwing loginWith
        // would be reported as success.
        ResultCode rc = ResultCode.SUCCESS;
        try {
            // The account string is built with String.valueOf from imageConfig.size.
            String account = String.valueOf(UILApplication.getInstance().imageConfig.size);
            rc = UILApplication.getInstance()
                    .sessionConfig.loginWith(account, activity.inputPwd, "", password, remember);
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
