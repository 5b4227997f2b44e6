/*
 * Sends a new group type, converted from a list index by GroupType.fromIndex, and posts what 9
 * with that index on success or what -1 with the ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.group.GroupType;

class UpdateGroupEnumTask implements BackgroundTask {
    final GroupSettingActivity activity;
    /**
     * A position in the activity's typeChoices list, turned into a GroupType both here and in the
     * handler.
     */
    final int index;

    UpdateGroupEnumTask(GroupSettingActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void execute() {
        // Null until the call returns, so an exception ends in the -1 branch with a null obj.
        ResultCode rc = null;
        try {
            rc = activity.dataService.updateGroupEnum(GroupSettingActivity.group.groupId, GroupType.fromIndex(index));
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
            msg.what = 9;
            // arg1 carries the index so the handler can pick the label from typeChoices and set
            // the matching GroupType.
            msg.arg1 = index;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
