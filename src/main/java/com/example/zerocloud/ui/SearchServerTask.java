/*
 * Looks up a server by its id in the background through the client's findCloud, which fills a
 * GroupInfoHolder. Any code other than SUCCESS, including null after an exception, is sent as -1;
 * success sends 0 with the holder's result, which the handler reports as not found if it is null.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.entity.GroupInfoHolder;
import com.example.zerocloud.prot.result.ResultCode;

class SearchServerTask implements BackgroundTask {
    final SearchServerActivity activity;
    final long serverId;

    SearchServerTask(SearchServerActivity searchServerActivity, long j) {
        this.activity = searchServerActivity;
        this.serverId = j;
    }

    @Override
    public void execute() {
        ResultCode resultCode = null;
        GroupInfoHolder groupInfoHolder = new GroupInfoHolder();
        try {
            resultCode = this.activity.client.findCloud(this.serverId, groupInfoHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resultCode != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            this.activity.handler.sendMessage(message);
            return;
        }
        Message message2 = new Message();
        message2.what = 0;
        message2.obj = groupInfoHolder.result;
        this.activity.handler.sendMessage(message2);
    }
}
