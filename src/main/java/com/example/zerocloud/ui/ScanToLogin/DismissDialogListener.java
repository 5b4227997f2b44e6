/*
 * Handles the timeout dialog's button by dismissing timeoutDialog2 and then closing the
 * scan-to-login activity.
 */
package com.example.zerocloud.ui.ScanToLogin;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final ScanToLoginActivity activity;

    DismissDialogListener(ScanToLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.timeoutDialog2.dismiss();
        activity.finish();
    }
}
