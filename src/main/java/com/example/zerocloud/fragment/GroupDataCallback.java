/*
 * Background job that asks the group fragment's session to fetch the groups and reports the
 * outcome to the fragment's handler. SUCCESS is sent as message 2 and any other outcome as message
 * -1, each carrying the result code in obj.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.prot.result.ResultCode;

class GroupDataCallback implements BackgroundTask {
    final Fragment_group fragment;

    GroupDataCallback(Fragment_group fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        ResultCode resultCode = null;
        try {
            resultCode = fragment.session.fetchGroups();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If fetchGroups throws, resultCode stays null, which is not SUCCESS, so the failure goes
        // out as -1 with a null obj.
        if (resultCode != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            fragment.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 2;
            message.obj = resultCode;
            fragment.handler.sendMessage(message);
        }
    }
}
