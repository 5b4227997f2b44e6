/*
 * Cancels the upload confirmation: it clears pendingPath, the path the server-choice button would
 * upload, and closes uploadConfirmDialog.
 */
package com.example.zerocloud.fragment;

import android.view.View;

/**
 * 文件上传的取消按钮监听类
 */
class UploadCancelClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadCancelClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.pendingPath = "";
        owner.uploadConfirmDialog.dismiss();
    }
}
