/*
 * Runs sessionConfig.fetchInit on a background thread for OutputCerActivity and posts code 6 on
 * SUCCESS, which reveals the screen, or -1 with the ResultCode otherwise.
 */
package com.example.zerocloud.ui.thirdverify;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class OutputCerInitTask implements BackgroundTask {
    final OutputCerActivity activity;

    OutputCerInitTask(OutputCerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = UILApplication.getInstance().sessionConfig.fetchInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves rc null and is reported as -1 with a null obj.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
