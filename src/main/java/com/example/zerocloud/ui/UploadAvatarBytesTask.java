/*
 * Wraps the given image bytes in a DataPacket addressed to the current group and sends it through
 * the current user. On what 10 the handler shows activity.croppedBitmap and stores
 * activity.imageBytes, not this array, so those fields must hold the same image.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.DataPacket;

class UploadAvatarBytesTask implements BackgroundTask {
    final GroupSettingActivity activity;
    final byte[] bytes;

    UploadAvatarBytesTask(GroupSettingActivity activity, byte[] bytes) {
        this.activity = activity;
        this.bytes = bytes;
    }

    @Override
    public void execute() {
        DataPacket cmd = new DataPacket(GroupSettingActivity.group.getGroupId(), bytes);

        // Stays null if send throws, so the -1 message then carries a null obj.
        ResultCode rc = null;
        try {
            rc = activity.currentUser.send(cmd);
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
            msg.what = 10;
            msg.obj = rc;
            activity.handler.sendMessage(msg);
        }
    }
}
