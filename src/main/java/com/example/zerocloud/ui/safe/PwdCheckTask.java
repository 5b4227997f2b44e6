/*
 * Sends the old and new passwords held by SecondPwdActivity to the server on the connection thread
 * and reports the outcome to the activity's handler. what 1 means SUCCESS. what -1 carries the
 * failing ResultCode, or no obj at all when sending throws.
 */
package com.example.zerocloud.ui.safe;

import android.os.Message;

import com.example.zerocloud.prot.message.EncodedKeyValuePacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class PwdCheckTask implements BackgroundTask {
    final SecondPwdActivity activity;

    PwdCheckTask(SecondPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        EncodedKeyValuePacket encodedKeyValuePacket = new EncodedKeyValuePacket(activity.oldPwd, activity.newPwd);
        try {
            ResultCode resultCode = activity.accountManager.getSession().send(encodedKeyValuePacket);
            if (resultCode == ResultCode.SUCCESS) {
                Message message = new Message();
                message.what = 1;
                activity.handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = -1;
                message.obj = resultCode;
                activity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception leaves obj null, so the handler's error path receives a null
            // ResultCode.
            Message message = new Message();
            message.what = -1;
            activity.handler.sendMessage(message);
        }
    }
}
