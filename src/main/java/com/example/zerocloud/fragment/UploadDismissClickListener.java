/*
 * Closes pwdPopup without changing any other state of the owner fragment.
 */
package com.example.zerocloud.fragment;

import android.view.View;

/**
 * 隐藏密码中的取消按钮监听
 */
class UploadDismissClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadDismissClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.pwdPopup.dismiss();
    }
}
