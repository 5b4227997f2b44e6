/*
 * Shows the result of a hint query on the main thread, dismissing the loading dialog before
 * handling any message. what 0 re-enables the query button and shows the result dialog. -1
 * re-enables it and passes the ResultCode to handleErrorCode.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class FindHintHandler extends Handler {

    final FindHintActivity activity;

    FindHintHandler(FindHintActivity activity){
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {

        ResultCode resultCode;
        activity.loadingDialog.dismiss();
        
        switch (msg.what) {

            case 0:
                activity.queryButton.setEnabled(true);
                activity.showHintResultDialog();
                break;

           case -1:
               resultCode = (ResultCode)msg.obj;
                activity.queryButton.setEnabled(true);
                activity.handleErrorCode(resultCode, activity);
                break;

            // Shows a connection-failed toast and leaves the query button's enabled state
            // unchanged.
            case 1:
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_connect_failed));
                break;



            default:
                break;
        }
    }
}
