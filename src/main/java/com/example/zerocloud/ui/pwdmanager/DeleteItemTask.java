/*
 * Runs on the activity's connection thread and deletes the activity's selectedItem through its
 * FileOperations with the "PP" argument. It then posts to the activity's handler: what 2 on
 * SUCCESS, or what -1 carrying the result code otherwise.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class DeleteItemTask implements BackgroundTask {
    final PwdSubClassActivity activity;
    DeleteItemTask(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // If deleteFile throws, result stays null, which is not SUCCESS, so the error branch sends
        // null as msg.obj.
        ResultCode result = null;
        try {
            result = activity.pwdService.deleteFile(activity.selectedItem, "PP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        }
    }
}
