/*
 * Runs a group sync for the chat's current group and posts the ResultCode to the activity's
 * handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Syncs the current group. handler gets 0 on success, so the members are reloaded, or -1 with
 * the code.
 */
class ChatActivityRefreshTask implements BackgroundTask {
    final ChatActivity activity;
    ChatActivityRefreshTask (ChatActivity activity_) {
        activity = activity_;
    }
    @Override
    public void execute() {
        ResultCode c = null;
        // An exception leaves c null, which takes the failure branch, so the handler gets what -1
        // with a null code.
        try {
            c = activity.protocolManager.syncGroup(activity.group.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(c != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = c;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = c;
            activity.handler.sendMessage(msg);
        }
    }
}
