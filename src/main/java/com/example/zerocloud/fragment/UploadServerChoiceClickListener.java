/*
 * Closes uploadConfirmDialog first. In serverMode 1 it starts ChoiceServerActivity for a result
 * with request code 1 and the extra "flag" set to 0. In any other mode it uploads pendingPath at
 * once through uploadSingleFile. UploadHandler can switch serverMode to 1.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.ChoiceServerActivity;

/**
 * 文件上传的服务器选择的监听器
 */
class UploadServerChoiceClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadServerChoiceClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.uploadConfirmDialog.dismiss();
        if (owner.serverMode == 1) {
            Intent intent = new Intent(owner.getActivity(), ChoiceServerActivity.class);
            intent.putExtra("flag", 0);
            owner.startActivityForResult(intent, 1);
        } else {
            owner.uploadSingleFile(owner.pendingPath);
        }
    }
}
