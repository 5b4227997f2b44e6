/*
 * Deletes each selected group file on the server through the session config and posts one message
 * per file: what 3 with the file id and file on SUCCESS, and what -1 with the ResultCode
 * otherwise. Along the way, lastIndex counts failures and firstIndex counts successes.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.result.ResultCode;

class ShareUploadTask implements BackgroundTask {
    final GroupShareActivity2 activity;

    ShareUploadTask(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void execute() {
        for (GroupFile file : activity.selectedFiles) {
            ResultCode rc = null;
            try {
                // An exception leaves rc null, which is counted as a failure.
                rc = UILApplication.getInstance().sessionConfig.deleteGroupFile(file, file.groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rc != ResultCode.SUCCESS) {
                activity.lastIndex++;
                Message msg = new Message();
                msg.what = -1;
                msg.obj = rc;
                activity.handler.sendMessage(msg);
            } else {
                activity.firstIndex++;
                Message msg = new Message();
                msg.what = 3;
                // Message arguments are ints, so the long id is narrowed here, and ids beyond the
                // int range arrive changed.
                msg.arg2 = (int) file.id;
                msg.obj = file;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
