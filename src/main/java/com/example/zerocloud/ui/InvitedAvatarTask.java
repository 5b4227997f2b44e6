/*
 * Requests the invited user's original-size image and posts message 5 to the activity's handler on
 * success, or -1 with the result code otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;

class InvitedAvatarTask implements BackgroundTask {
    final InvitedUserInfoActivity activity;
    
    InvitedAvatarTask(InvitedUserInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        // Stored on the activity rather than kept local, because the handler's case 5 reads this
        // packet's data to decode the image.
        activity.groupInfoRequest = new KeyedBlobPacket(activity.user.getId(), ImageSize.Original);
        // A thrown exception leaves this null, which the check below treats as failure.
        ResultCode e = null;
        try {
            e = activity.client.send(activity.groupInfoRequest);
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
            msg.what = 5;
            msg.obj = e;
            activity.handler.sendMessage(msg);
        }
    }

}
