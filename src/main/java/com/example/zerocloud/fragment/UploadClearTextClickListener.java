/*
 * Clears verifyEditText and leaves verifyDialog open; unlike the cancel listener, it does not
 * dismiss the dialog.
 */
package com.example.zerocloud.fragment;

import android.view.View;

/**
 * 隐藏密码中的清空输入按钮监听
 */
class UploadClearTextClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadClearTextClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.verifyEditText.setText("");
    }
}
