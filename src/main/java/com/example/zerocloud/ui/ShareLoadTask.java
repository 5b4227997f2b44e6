/*
 * Loads group files in the background through the session config. It posts what 2 on SUCCESS or
 * what -1 with the ResultCode, and ShareHandler turns these into a redisplay of the loaded files
 * or an error report.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.Date;

class ShareLoadTask implements BackgroundTask {
    final GroupShareActivity2 activity;
    final long time;
    final Date date;

    ShareLoadTask(GroupShareActivity2 activity, long time, Date date) {
        this.activity = activity;
        this.time = time;
        this.date = date;
    }

    public void execute() {
        // Passes the member's group id, the given time and date, and the activity's lastLoadDate.
        // The returned code alone decides which message is sent.
        ResultCode rc = UILApplication.getInstance().sessionConfig.loadGroupFiles(activity.member.groupId, time, date, activity.lastLoadDate, 0, 15, MessageFields.startTime, false);
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
