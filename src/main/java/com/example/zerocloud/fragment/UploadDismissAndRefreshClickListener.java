/*
 * Closes pwdPopup and then calls showVerifyDialog, so the popup is gone before the verify dialog
 * appears.
 */
package com.example.zerocloud.fragment;

import android.view.View;

/**
 * 隐藏密码中打开验证对话框的按钮监听
 */
class UploadDismissAndRefreshClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadDismissAndRefreshClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.pwdPopup.dismiss();
        owner.showVerifyDialog();
    }
}
