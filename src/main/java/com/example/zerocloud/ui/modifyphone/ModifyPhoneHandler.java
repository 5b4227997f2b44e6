/*
 * Applies the results of background tasks and countdown ticks to ModifyBindPhoneActivity on the UI
 * thread, chosen by msg.what: -1 is a failure, 1 means the code was accepted, 2 means a code was
 * sent, 3 is a countdown tick.
 */
package com.example.zerocloud.ui.modifyphone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class ModifyPhoneHandler extends Handler {
    final ModifyBindPhoneActivity activity;

    ModifyPhoneHandler(ModifyBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only failure messages carry a ResultCode, so for every other case obj is unset and rc is
        // null.
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what) {
        case -1:
            activity.loadingDialog.dismiss();
            activity.stopCodeCountdown();
            activity.enableCodeButtons();
            // rc is null here when the send threw an exception instead of returning a result.
            activity.handleErrorCode(rc, activity);
            break;
        case 1:
            activity.loadingDialog.dismiss();
            // Clearing the stored request time lets SetBindPhoneActivity open without a leftover
            // countdown.
            activity.userInfo.setGetCodeTime(0);
            activity.enableCodeButtons();
            Intent intent = new Intent(activity, SetBindPhoneActivity.class);
            activity.startActivityForResult(intent, 1);
            activity.applySlideAnimation();
            break;

        case 2:
            // Storing the time lets either screen resume the countdown if it is reopened within 60
            // seconds.
            activity.userInfo.setGetCodeTime(System.currentTimeMillis());
            activity.startCodeCountdown();
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_check_msg));
            break;
        case 3:
            int i = msg.arg1;
            // A value of zero marks the end of the countdown.
            if (i != 0) {
                activity.getVercodeView.setText(String.format(activity.getString(R.string.gp_text_vercode_lateerget), i));
            } else {
                activity.stopCodeCountdown();
                activity.enableCodeButtons();
            }
            break;
        default:
            break;
        }
    }
}
