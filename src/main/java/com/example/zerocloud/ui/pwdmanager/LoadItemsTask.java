/*
 * Loads the children of the activity's currentFolder on the connection thread, passing "PP" and
 * the isAllFolder flag. It posts what 0 on SUCCESS or what -1 with the result code. ResultHandler
 * then sorts and shows currentFolder.children.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class LoadItemsTask implements BackgroundTask {
    final PwdSubClassActivity activity;
    LoadItemsTask(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // A thrown exception leaves result null, which is reported through the -1 failure path.
        ResultCode result = null;
        try {
            result = activity.currentFolder.load("PP", activity.isAllFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = result;
            msg.what = -1;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = result;
            msg.what = 0;
            activity.handler.sendMessage(msg);
        }
    }
}
