package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

class UploadMusicHandler extends Handler {
    final GroupUploadMusicActivity activity;

    UploadMusicHandler(GroupUploadMusicActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 98:
                // Message 98 only redraws the list. Every other code is ignored.
                activity.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}
