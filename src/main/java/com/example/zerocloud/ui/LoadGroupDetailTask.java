/*
 * Fetches the current group's details into a new holder and, on success, posts the whole GroupInfo
 * as obj with what 15 so the handler can replace the static group and redraw the screen.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.entity.GroupInfoHolder;

class LoadGroupDetailTask implements BackgroundTask {
    final GroupSettingActivity activity;

    LoadGroupDetailTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode rc = null;
        // Filled in by fetchGroupDetail; its group is read only when the result is SUCCESS.
        GroupInfoHolder holder = new GroupInfoHolder();
        try {
            rc = activity.dataService.fetchGroupDetail(GroupSettingActivity.group.groupId, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures here post what -1 with the result code as obj.
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 15;
            // The handler assigns this object to GroupSettingActivity.group, which every later
            // task reads its groupId from.
            msg.obj = holder.group;
            activity.handler.sendMessage(msg);
        }
    }
}
