/*
 * Picks the next page from the checked share type when the next button is clicked. Id 2 opens the
 * user id list, and every other id opens the QR code page.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

/**
 * 下一步按钮的监听器
 *
 */
class SetInfoNextListener implements View.OnClickListener {
    final SetFileShareInfoActivity activity;

    SetInfoNextListener(SetFileShareInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int type = activity.getCheckedShareTypeId();
        // Ids 1 and 3, and the fallback of 1 when nothing is checked, all lead to the QR code
        // page.
        if (type == 1) {
            activity.openQRCodePage();
        } else if (type == 2) {
            activity.openUserList();
        } else {
            activity.openQRCodePage();
        }

    }
}
