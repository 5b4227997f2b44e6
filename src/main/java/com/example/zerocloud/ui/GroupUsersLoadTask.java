/*
 * Asks the session config to rename within the activity's group, using the given account string.
 * It reports the outcome to the activity's handler as message 1 on success, or as -1 with the
 * result code otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class GroupUsersLoadTask implements BackgroundTask {
    final GroupUsersActivity activity;
    final String account;
    
    GroupUsersLoadTask(GroupUsersActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void execute() {
        // Stays null if the call throws, and null differs from SUCCESS, so an exception is
        // reported as -1 with a null code.
        ResultCode e = null;
        try {
            e = UILApplication.getInstance().sessionConfig.renameGroupUser(activity.group.id, account);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (e != ResultCode.SUCCESS) {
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
