/*
 * Calls the owner's takePhoto only when checkCameraPermission with argument 7 returns true;
 * menuPopup is dismissed whether or not the camera was allowed.
 */
package com.example.zerocloud.fragment;

import android.util.Log;
import android.view.View;

/**
 * 调用系统相机进行拍照的监听类
 * */
class UploadTakePhotoClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadTakePhotoClickListener(Fragment_upload owner) {this.owner=owner;}

    @Override
    public void onClick(View v) {
        Log.w("action", "拍照");
        //如果允许调用相机则调用
        if (owner.checkCameraPermission(7))
            owner.takePhoto();
        owner.menuPopup.dismiss();
    }
}
