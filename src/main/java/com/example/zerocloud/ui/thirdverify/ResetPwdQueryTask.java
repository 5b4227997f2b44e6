package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * Runs checkCache, and runs checkServer only if that succeeded. Posts 5 when both pass, or -1 with
 * the first failing code.
 */
class ResetPwdQueryTask implements BackgroundTask {
    final ResetPwdActivity activity;

    ResetPwdQueryTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.checkCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = rc;
            msg.what = -1;
            activity.handler.sendMessage(msg);
        } else {
            try {
                rc = UILApplication.getInstance().sessionConfig.checkServer();
            } catch (Exception e) {
                rc = null;
                e.printStackTrace();
            }
            if (rc != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.obj = rc;
                msg.what = -1;
                activity.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = rc;
                msg.what = 5;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
