/*
 * Sends a member permission and its text for the current group, such as the answer from
 * SubmitVerifyAnswerClickListener, and on success posts the permission itself as obj with what 7
 * so the handler can store it in the group and show a toast.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.constants.MemberPermission;

class UpdateGroupSettingTask implements BackgroundTask {
    final GroupSettingActivity activity;
    final MemberPermission request;
    /**
     * Sent alongside the permission; the handler does not read it.
     */
    final String text;

    UpdateGroupSettingTask(GroupSettingActivity activity, MemberPermission request, String text) {
        this.activity = activity;
        this.request = request;
        this.text = text;
    }

    @Override
    public void execute() {
        // Stays null if the call throws, so the -1 message then carries a null obj.
        ResultCode rc = null;
        try {
            rc = activity.dataService.updateGroupSetting(GroupSettingActivity.group.groupId, request, text);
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
            msg.what = 7;
            // Obj is the permission, not the result code, unlike most tasks here.
            msg.obj = request;
            activity.handler.sendMessage(msg);
        }
    }
}
