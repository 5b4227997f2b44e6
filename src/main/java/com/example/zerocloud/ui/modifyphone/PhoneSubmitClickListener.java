/*
 * Validates the new phone number typed on the set-bind-phone screen and then asks for a
 * verification code to be sent to that number.
 */
package com.example.zerocloud.ui.modifyphone;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.PhoneUtils;
import com.example.zerocloud.utils.ToastUtil;

class PhoneSubmitClickListener implements View.OnClickListener {
    final SetBindPhoneActivity activity;

    PhoneSubmitClickListener(SetBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The number is kept on the activity because SetBindPhoneHandler saves it as the bound
        // phone after a successful bind.
        activity.phoneNumber = activity.phoneInput.getText().toString();
        // Input shorter than 11 characters after trimming is rejected before the format check in
        // PhoneUtils runs.
        if (activity.phoneNumber == null || "".equals(activity.phoneNumber) || activity.phoneNumber.trim().length() < 11) {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_input_phone11));
            return;
        }
        if (!PhoneUtils.isPhoneNumber(activity.phoneNumber)) {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_phone_error));
            return;
        }
        activity.requestVercode(activity.phoneNumber);
    }
}
