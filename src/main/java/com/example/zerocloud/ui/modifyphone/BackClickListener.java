/*
 * Closes the modify-bind-phone screen when the back button this listener is set on is clicked.
 */
package com.example.zerocloud.ui.modifyphone;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ModifyBindPhoneActivity activity;

    BackClickListener(ModifyBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
