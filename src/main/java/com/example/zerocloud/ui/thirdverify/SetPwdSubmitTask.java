package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Sets the password of the account handed over by the sign-in link to the new one, with its hint.
 * Posts 1 on success, or -1 with the result code. An exception leaves rc null and counts as a
 * failure.
 */
class SetPwdSubmitTask implements BackgroundTask {
    final SetPwdActivity activity;

    SetPwdSubmitTask(SetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = activity.cerContext.changePassword("", activity.newPwd, activity.hint);
        } catch (Exception e) {
            e.printStackTrace();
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
