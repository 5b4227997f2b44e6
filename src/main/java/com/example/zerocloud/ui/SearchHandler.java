/*
 * Handles search messages on its looper thread: -1 passes the code to the activity's shared error
 * handling, and 1 shows the entity the background load stored in currentEntity.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity searchActivity) {
        super();
        this.activity = searchActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        ResultCode obj = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                this.activity.handleErrorCode(obj, this.activity);
                return;
            case 1:
                try {
                    // A failure while showing is only logged.
                    this.activity.showEntity(this.activity.currentEntity);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
