/*
 * Uploads the activity's pending newFolder on the connection thread, using protocolHelper's
 * checked upload with the "PP" argument. It then posts what 3 with no payload on SUCCESS, or what
 * -1 with the result code otherwise.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

class PwdManagerRequestTask implements BackgroundTask {
    final PwdManagerActivity activity;
    PwdManagerRequestTask(PwdManagerActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        // If the upload throws, result stays null and the failure branch runs.
        ResultCode result = null;
        try {
            result = activity.protocolHelper.uploadFileChecked(activity.protocolClient.getDownloader(), activity.newFolder, "PP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = result;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            activity.handler.sendMessage(msg);
        }
    }
}
