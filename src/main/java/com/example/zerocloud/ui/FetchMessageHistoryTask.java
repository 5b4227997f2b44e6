/*
 * Queries the current group's messages from the data service and posts what 3 on success, after
 * which the handler loads group files and records activity.pageDate as the group's time in the
 * local store.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.constants.MessageFields;

import java.util.Date;

class FetchMessageHistoryTask implements BackgroundTask {
    final GroupSettingActivity activity;
    /**
     * Passed through to queryMessages unchanged, as is date.
     */
    final long time;
    final Date date;

    FetchMessageHistoryTask(GroupSettingActivity activity, long time, Date date) {
        this.activity = activity;
        this.time = time;
        this.date = date;
    }

    @Override
    public void execute() {
        // No try here, so an exception from queryMessages leaves execute and no message is posted;
        // activity.pageDate is passed in and later read by the handler on what 3.
        ResultCode rc = activity.dataService.queryMessages(GroupSettingActivity.group.groupId, time, date, activity.pageDate, 0L, 15L, MessageFields.startTime, false);
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            // The handler ignores obj for what 3 and works from activity fields instead.
            msg.what = 3;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
