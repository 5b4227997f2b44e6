/*
 * Closes the set-bind-phone screen without a result when its back button is clicked.
 */
package com.example.zerocloud.ui.modifyphone;

import android.view.View;

class SetBackClickListener implements View.OnClickListener {
    final SetBindPhoneActivity activity;

    SetBackClickListener(SetBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
