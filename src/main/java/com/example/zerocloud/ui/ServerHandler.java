/*
 * Handles messages for the server chooser on the UI side. Code -1 reports an error and closes the
 * loading dialog, and 0 counts down finished time syncs. Code 1 returns result 2 and finishes, 2
 * stops the refresh animation once the countdown is zero, and 3 reloads the server list and grids.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class ServerHandler extends Handler {
    private final ChoiceServerActivity activity;

    ServerHandler(ChoiceServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case -1:
                ResultCode resultCode = (ResultCode) message.obj;
                activity.handleErrorCode(resultCode, activity);
                activity.loadingDialog.dismiss();
                break;
            case 0:
                // One server sync finished; refresh once all of them are done
                activity.totalServers--;
                if (activity.totalServers == 0) {
                    activity.loadingDialog.dismiss();
                    // When active is set, both adapters refresh and the flag is cleared, so it
                    // lasts for one round; otherwise refreshingPublic picks the public or private
                    // adapter. Example: with totalServers at 3, three code 0 messages are needed
                    // before anything refreshes.
                    if (activity.active) {
                        activity.pubAdapter.notifyDataSetChanged();
                        activity.priAdapter.notifyDataSetChanged();
                        activity.active = false;
                    } else if (activity.refreshingPublic) {
                        activity.pubAdapter.notifyDataSetChanged();
                    } else {
                        activity.priAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                Intent intent = new Intent();
                activity.setResult(2, intent);
                activity.finish();
                activity.loadingDialog.dismiss();
                break;
            case 2:
                if (activity.countdownSeconds == 0) {
                    activity.stopRefreshAnimation();
                }
                break;
            case 3:
                activity.allServers = UILApplication.getInstance().sessionConfig.getServers();
                activity.fillServerGrids();
                break;
        }
    }
}
