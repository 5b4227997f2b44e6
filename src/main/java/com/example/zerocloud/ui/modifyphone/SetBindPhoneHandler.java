/*
 * Handles SetBindPhoneActivity's task results and countdown ticks on the UI thread, chosen by
 * msg.what: -1 restores the buttons and reports the error, 1 saves the new number and closes with
 * RESULT_OK, 2 starts the resend countdown, and 3 updates or ends it.
 */
package com.example.zerocloud.ui.modifyphone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class SetBindPhoneHandler extends Handler {
    final SetBindPhoneActivity activity;

    SetBindPhoneHandler(SetBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only -1 messages set obj, so in every other case rc is null.
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what) {
        case -1:
            activity.loadingDialog.dismiss();
            activity.stopCodeCountdown();
            activity.enableCodeButtons();
            // rc can be null here if send threw an exception.
            activity.handleErrorCode(rc, activity);
            break;
        case 1:
            activity.loadingDialog.dismiss();
            // Clearing the request time means neither screen starts with a leftover countdown.
            activity.userInfo.setGetCodeTime(0);
            activity.userInfo.setUserPhone(activity.phoneNumber);
            activity.enableCodeButtons();
            try {
                activity.userInfo.setUserPhone(activity.phoneNumber);
                // This updates the in-memory session as well as the stored value, so code reading
                // bindPhone sees the new number.
                UILApplication.getInstance().sessionConfig.getSession().bindPhone = activity.phoneNumber;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_bind_success));
            // RESULT_OK lets ModifyBindPhoneActivity's onActivityResult close the first screen
            // too.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            break;

        case 2:
            // The shared timestamp lets either screen resume the countdown within 60 seconds.
            activity.userInfo.setGetCodeTime(System.currentTimeMillis());
            activity.startCodeCountdown();
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_had_sendtophone));
            break;
        case 3:
            int i = msg.arg1;
            if (i != 0) {
                // Shows the seconds left, for example 42, through the formatted string resource.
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
