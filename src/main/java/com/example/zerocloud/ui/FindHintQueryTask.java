/*
 * Background job that sends the activity's hintRequest through the client's request sender. It
 * posts what 0 to the activity's handler on SUCCESS and what -1 otherwise, with the code in obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class FindHintQueryTask implements BackgroundTask {

    final FindHintActivity activity;

    FindHintQueryTask(FindHintActivity activity){
        this.activity = activity;
    }

    @Override
    public void execute() {

        // Stays null if send throws, so an exception is reported as what -1 with a null code.
        ResultCode resultCode = null;

        try {
            resultCode = activity.client.getRequestSender().send(activity.hintRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(resultCode != ResultCode.SUCCESS){
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            activity.handler.sendMessage(message);
        }else{
            Message message = new Message();
            message.what = 0;
            message.obj = resultCode;
            activity.handler.sendMessage(message);
        }
    }
}
