/*
 * Sends an item list request over the session's client and, on success, posts the items it holds
 * to the activity's handler as message 0. Any other result, including an exception, goes out as
 * message -1 with the result code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.message.ItemListResponse;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.List;

class InviatedLoadTask implements BackgroundTask {
    final InviatedActivity activity;
    
    InviatedLoadTask(InviatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The items are read back from this same object after sending, on the success path only.
        ItemListResponse listResponse = new ItemListResponse();
        // Left null when send throws; null is not SUCCESS, so that case posts -1 with a null code.
        ResultCode e = null;
        try {
            e = activity.session.getClient().send(listResponse);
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
            List<GroupUser> invites = listResponse.getItems();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = invites;
            activity.handler.sendMessage(msg);
        }
    }
    
}
