/*
 * Syncs one server's time through the session config, then sends a code 0 message with no data so
 * the handler can count this server as finished. The message is sent only if the sync call returns
 * normally.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.utils.Logger;

class ServerTimeSyncTask implements BackgroundTask {
    private final ServerInfo cloud;
    private final ChoiceServerActivity activity;

    ServerTimeSyncTask(ChoiceServerActivity activity, ServerInfo cloud) {
        this.activity = activity;
        this.cloud = cloud;
    }

    @Override
    public void execute() {
        UILApplication.getInstance().sessionConfig.syncServerTime(cloud);

        Message message = new Message();
        message.what = 0;
        activity.handler.sendMessage(message);

        Logger.logDebug("server", "timeok---" + cloud.getName());
    }
}
