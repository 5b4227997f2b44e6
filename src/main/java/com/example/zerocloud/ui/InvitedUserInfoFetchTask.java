/*
 * Sends the activity's prepared user info request and posts message 4 to its handler on success,
 * or -1 with the result code on failure or exception.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class InvitedUserInfoFetchTask implements BackgroundTask {
    final InvitedUserInfoActivity activity;
    
    InvitedUserInfoFetchTask(InvitedUserInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        ResultCode e = null;
        try {
            // userInfoRequest must be set before this runs; the handler's case 4 later reads its
            // timestamp to decide whether the cached head image is stale.
            e = activity.client.send(activity.userInfoRequest);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if(e != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = e;
            activity.handler.sendMessage(msg);
            return;
        } else {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = e;
            activity.handler.sendMessage(msg);
        }
    }

}
