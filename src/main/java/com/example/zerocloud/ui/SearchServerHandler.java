/*
 * Handles the server search on its looper thread: -1 hands the code to the shared error handling,
 * and 0 stores the found server in the static selectedServer. A null server shows a not-found
 * toast and keeps the screen open; otherwise the activity finishes with result code 2 and
 * selectedServer stays set.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class SearchServerHandler extends Handler {
    final SearchServerActivity activity;

    SearchServerHandler(SearchServerActivity searchServerActivity) {
        super();
        this.activity = searchServerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                ResultCode obj = (ResultCode) msg.obj;
                this.activity.handleErrorCode(obj, this.activity);
                return;
            case 0:
                SearchServerActivity.selectedServer = (ServerInfo) msg.obj;
                if (SearchServerActivity.selectedServer == null) {
                    ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_cloudID_notexist));
                    return;
                } else {
                    this.activity.setResult(2);
                    this.activity.finish();
                    return;
                }
            default:
                return;
        }
    }
}
