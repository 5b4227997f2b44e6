/*
 * Queries the account's space as a background task and reports to the activity's handler: code 0
 * with the filled RangeResponse on success, otherwise code -1 with the result code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.RangeResponse;

class AddSpaceLoadTask implements BackgroundTask {
    private final AddSpaceActivity activity;

    AddSpaceLoadTask(AddSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        RangeResponse response = new RangeResponse();
        ResultCode resultCode = null;
        try {
            resultCode = activity.userData.getAccount().querySpace(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception leaves resultCode null, which is also treated as failure, so the handler
        // then gets a null ResultCode.
        if (resultCode != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 0;
            message.obj = response;
            activity.handler.sendMessage(message);
        }
    }
}
