/*
 * Loads servers in the background in two steps, the list and then the status, both through the
 * session config. The first result other than SUCCESS goes to the handler as code -1 with that
 * code. If both succeed it sends code 3, so the handler reads the servers and rebuilds the grids.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class ServerLoadTask implements BackgroundTask {
    private final ChoiceServerActivity activity;

    ServerLoadTask(ChoiceServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        ResultCode resultCode = null;
        try {
            resultCode = UILApplication.getInstance().sessionConfig.fetchServerList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception in the list call leaves resultCode null, which counts as failure.
        if (resultCode != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = resultCode;
            msg.what = -1;
            activity.handler.sendMessage(msg);
        } else {
            try {
                resultCode = UILApplication.getInstance().sessionConfig.fetchServerStatus();
            } catch (Exception e) {
                // Cleared so that a failing status call does not keep the SUCCESS from the list
                // call.
                resultCode = null;
                e.printStackTrace();
            }

            if (resultCode != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.obj = resultCode;
                msg.what = -1;
                activity.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = resultCode;
                msg.what = 3;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
