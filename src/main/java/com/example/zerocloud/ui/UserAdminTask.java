/*
 * Sends a range request through the activity's client in the background and posts what 2 on
 * SUCCESS or what -1 with the ResultCode. What 2 is the code UserInfoHandler handles as the admin
 * role toggle.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.RangePacket;
import com.example.zerocloud.prot.result.ResultCode;

class UserAdminTask implements BackgroundTask {
    final GroupUserInfoActivity activity;
    final RangePacket request;

    UserAdminTask(GroupUserInfoActivity activity, RangePacket request) {
        this.activity = activity;
        this.request = request;
    }

    public void execute() {
        ResultCode rc = null;
        try {
            rc = activity.client.send(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves rc null, so a failed send is reported as what -1 with a null obj.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg2 = new Message();
            msg2.what = 2;
            msg2.obj = rc;
            activity.handler.sendMessage(msg2);
        }
    }
}
