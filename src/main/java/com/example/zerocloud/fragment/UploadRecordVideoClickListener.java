/*
 * Calls the owner's recordVideo only when checkCameraPermission with argument 8 returns true;
 * menuPopup closes either way.
 */
package com.example.zerocloud.fragment;

import android.util.Log;
import android.view.View;

/**
 * 调用相机录像的监听类
 * */
class UploadRecordVideoClickListener implements View.OnClickListener{
    final Fragment_upload owner;

    UploadRecordVideoClickListener(Fragment_upload owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        Log.w("action", "录像");
        if (owner.checkCameraPermission(8))
            owner.recordVideo();

        owner.menuPopup.dismiss();
    }
}
