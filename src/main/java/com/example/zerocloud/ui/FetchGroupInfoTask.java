/*
 * Fetches the current group's info into a fresh holder and posts only its notice string with what
 * 4, or what -1 with the ResultCode when the call fails or throws.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.entity.GroupInfoHolder;

class FetchGroupInfoTask implements BackgroundTask {
    final GroupSettingActivity activity;

    FetchGroupInfoTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Null until the call returns, so an exception ends in the -1 branch with a null obj.
        ResultCode rc = null;

        // Filled in by fetchGroupInfo and read only on success.
        GroupInfoHolder holder = new GroupInfoHolder();
        try {
            rc = activity.dataService.fetchGroupInfo(GroupSettingActivity.group.groupId, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 4;
            // May be null or empty; on what 4 the handler shows an empty notice in both cases.
            msg.obj = holder.group.getNotice();
            activity.handler.sendMessage(msg);
        }
    }
}
