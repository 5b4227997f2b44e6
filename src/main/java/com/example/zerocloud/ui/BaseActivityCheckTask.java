/*
 * Checks the session and, if a session config exists and reports connected, fetches messages for
 * the reception target. The outcome goes to the activity's uiHandler as what 1 on SUCCESS or what
 * -1 with the ResultCode, which are codes that BaseActivityHandler handles.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.constants.ChatTarget;
import com.example.zerocloud.prot.result.ResultCode;

class BaseActivityCheckTask implements BackgroundTask {
    final BaseActivity activity;

    BaseActivityCheckTask (BaseActivity activity_) {
        activity = activity_;
    }

    @Override
    public void execute() {
        try {
            if (UILApplication.getInstance().sessionConfig == null) {
                return;
            }
            if (!UILApplication.getInstance().sessionConfig.isConnected()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // c stays null if fetchMessages throws, and null is not SUCCESS, so the handler then gets
        // what -1 with a null obj.
        ResultCode c = null;
        Message msg = null;
        try {
            c = UILApplication.getInstance().sessionConfig.fetchMessages(ChatTarget.reception);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(c != ResultCode.SUCCESS) {
            msg = new Message();
            msg.what = -1;
            msg.obj = c;
            activity.uiHandler.sendMessage(msg);
        } else {
            msg = new Message();
            msg.what = 1;
            msg.obj = c;
            activity.uiHandler.sendMessage(msg);
        }
    }
}
