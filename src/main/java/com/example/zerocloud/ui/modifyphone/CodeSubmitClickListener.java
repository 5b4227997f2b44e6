/*
 * Checks the verification code typed on the set-bind-phone screen and, if it looks valid, hands it
 * to verifyAndBind, which starts the bind request.
 */
package com.example.zerocloud.ui.modifyphone;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class CodeSubmitClickListener implements View.OnClickListener {
    final SetBindPhoneActivity activity;

    CodeSubmitClickListener(SetBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String vercode = activity.vercodeInput.getText().toString();
        // Only a code whose trimmed length is exactly 6 passes, and an empty field fails the same
        // test; the untrimmed text is what gets submitted.
        if (vercode == null || "".equals(vercode) || vercode.trim().length() != 6) {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_input_vercode6));
            return;
        }
        activity.verifyAndBind(vercode);
    }
}
