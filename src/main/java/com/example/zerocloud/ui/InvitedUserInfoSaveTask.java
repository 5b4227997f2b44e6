/*
 * Builds a request for the given user id, keeps it in the activity's userInfo field and sends it.
 * On success it posts message 1, which makes the handler show the user details; otherwise it posts
 * -1 with the result code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.result.ResultCode;

class InvitedUserInfoSaveTask implements BackgroundTask {
    final InvitedUserInfoActivity activity;
    final long userId;
    
    InvitedUserInfoSaveTask(InvitedUserInfoActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }
    
    @Override
    public void execute() {
        // Kept on the activity, not in a local, so the packet stays reachable after this task
        // ends.
        activity.userInfo = new ServerEntryPacket(userId);
        // An exception leaves this null, which the check below treats as failure.
        ResultCode e = null;
        try {
            e = activity.client.send(activity.userInfo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(e != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = e;
            activity.handler.sendMessage(msg);
            return;
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = e;
            activity.handler.sendMessage(msg);
        }
        
    }

}
