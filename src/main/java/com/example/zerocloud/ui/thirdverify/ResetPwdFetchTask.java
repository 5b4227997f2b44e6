package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Sends activity.session on the current session. On success it posts 4, which makes the handler
 * compare the cached image with session.time.
 */
class ResetPwdFetchTask implements BackgroundTask {
    final ResetPwdActivity activity;

    ResetPwdFetchTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.currentSession().sendPacket(activity.session);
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
            msg.what = 4;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
