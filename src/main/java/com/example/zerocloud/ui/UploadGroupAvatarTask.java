/*
 * Builds a FileDownload for the current group's Big image and sends it through the current user.
 * On what 0 the handler reads the downloaded content, saves and shows it, and stores it in the
 * local store.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.message.FileDownload;

class UploadGroupAvatarTask implements BackgroundTask {
    final GroupSettingActivity activity;

    UploadGroupAvatarTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Stored on the activity, not in a local, because the handler reads dataRequest.content on
        // what 0; a later task replaces it.
        activity.dataRequest = new FileDownload(GroupSettingActivity.group.getGroupId(), ImageSize.Big);

        // Stays null if send throws, so the -1 message then carries a null obj.
        ResultCode rc = null;
        try {
            rc = activity.currentUser.send(activity.dataRequest);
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
            msg.what = 0;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
