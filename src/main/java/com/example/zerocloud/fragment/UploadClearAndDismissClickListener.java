/*
 * Cancel button of the verify dialog: it empties verifyEditText before dismissing verifyDialog, so
 * no typed text remains when the dialog shows again.
 */
package com.example.zerocloud.fragment;

import android.view.View;

/**
 * 隐藏密码中的取消按钮监听
 */
class UploadClearAndDismissClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadClearAndDismissClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.verifyEditText.setText("");
        owner.verifyDialog.dismiss();
    }
}
