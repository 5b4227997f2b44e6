/*
 * Receives transfer results: what -1 passes the ResultCode to handleErrorCode, and what 1 shows a
 * transfer-succeeded toast and finishes the activity. Other codes are ignored.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class TransferGroupHandler extends Handler {
    final TransferGroupActivity activity;

    TransferGroupHandler(TransferGroupActivity activity_) {
        activity = activity_;
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast runs for every message, so msg.obj must be a ResultCode or null.
        ResultCode c = (ResultCode)msg.obj;
        switch (msg.what) {
            case -1:
                activity.handleErrorCode(c, activity);
                break;
            case 1:
                ToastUtil.showToast(activity.getApplicationContext(),
                        activity.getString(R.string.gp_toast_transfer_success));
                activity.finish();
                break;
        }
    }
}
