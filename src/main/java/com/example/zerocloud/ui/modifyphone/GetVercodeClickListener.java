/*
 * Forwards a click on the get-code text to requestOldPhoneCode, which disables that text and
 * queues the send task.
 */
package com.example.zerocloud.ui.modifyphone;

import android.view.View;

class GetVercodeClickListener implements View.OnClickListener {
    final ModifyBindPhoneActivity activity;

    GetVercodeClickListener(ModifyBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestOldPhoneCode();
    }
}
