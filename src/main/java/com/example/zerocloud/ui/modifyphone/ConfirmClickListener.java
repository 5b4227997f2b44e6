/*
 * Checks the verification code entered on the modify-bind-phone screen and, when it has six
 * characters, starts the request through bindNewPhone.
 */
package com.example.zerocloud.ui.modifyphone;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class ConfirmClickListener implements View.OnClickListener {
    final ModifyBindPhoneActivity activity;

    ConfirmClickListener(ModifyBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String newVercode = activity.vercodeInput.getText().toString();
        // The trimmed length must equal 6, so five characters or an empty field shows a toast and
        // sends nothing.
        if (newVercode == null || "".equals(newVercode) || newVercode.trim().length() != 6) {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_input_vercode6));
            return;
        }

        activity.bindNewPhone(newVercode);
    }
}
