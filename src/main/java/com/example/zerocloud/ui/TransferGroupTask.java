/*
 * Transfers the current group to the chosen id through appData and posts to the activity's
 * handler: what 1 on SUCCESS, otherwise what -1 with the code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class TransferGroupTask implements BackgroundTask {
    final TransferGroupActivity activity;
    final long groupId;
    TransferGroupTask(TransferGroupActivity activity_, long groupId_) {
        activity = activity_;
        groupId = groupId_;
    }
    @Override
    public void execute() {
        ResultCode c = null;
        // Any exception leaves c null, which counts as failure and reaches the handler as what -1
        // with a null code.
        try {
            c = activity.appData.transferGroup(activity.group.getId(), groupId);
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
            msg.what = 1;
            msg.obj = c;
            activity.handler.sendMessage(msg);
        }
    }
}
