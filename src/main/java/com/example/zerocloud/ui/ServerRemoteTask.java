/*
 * Saves the static selectedServers list through the session config on a separate thread and
 * reports to the handler. It sends code 1 on SUCCESS, which finishes the activity with result 2,
 * and code -1 with the code otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class ServerRemoteTask implements Runnable {
    private final ChoiceServerActivity activity;

    ServerRemoteTask(ChoiceServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ResultCode resultCode = null;
        try {
            resultCode = UILApplication.getInstance().sessionConfig.saveSelectedServers(ChoiceServerActivity.selectedServers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception leaves resultCode null, so it goes to the error branch.
        if (resultCode == ResultCode.SUCCESS) {
            Message message = new Message();
            message.obj = resultCode;
            message.what = 1;
            activity.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.obj = resultCode;
            message.what = -1;
            activity.handler.sendMessage(message);
        }
    }
}
