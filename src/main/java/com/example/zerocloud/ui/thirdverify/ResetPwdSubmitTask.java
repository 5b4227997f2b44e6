package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Logs in to the account whose password was just reset, with the new password. Posts 2 on
 * success, or -1 with the result code when the account check or the login fails.
 */
class ResetPwdSubmitTask implements BackgroundTask {
    final String password;
    final boolean remember;
    final ResetPwdActivity activity;

    ResetPwdSubmitTask(ResetPwdActivity activity, String password, boolean remember) {
        this.activity = activity;
        this.password = password;
        this.remember = remember;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = activity.cerContext.checkAccount(activity.account);
            // On failure the method returns right after posting, so only one -1 message goes out.
            if (rc != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = rc;
                activity.handler.sendMessage(msg);
                return;
            }
            rc = activity.cerContext.loginWith(activity.account, activity.newPwd,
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
            msg.what = 2;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
