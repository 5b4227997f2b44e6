/*
 * On click, closes the activity's dialog and then calls login with the device id and false, but
 * only when requestPhoneStatePermission returns true.
 */
package com.example.zerocloud.ui.thirdverify;

import android.view.View;

class ResetPwdClickListener implements View.OnClickListener {
    final ResetPwdActivity activity;

    ResetPwdClickListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (activity.requestPhoneStatePermission()) {
            activity.login(activity.deviceId, false);
        }
    }
}
