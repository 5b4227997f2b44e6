/*
 * Click handler for the avatar dialog's camera option: it opens the camera only when camera
 * permission is granted, and closes the dialog either way.
 */
package com.example.zerocloud.ui;

import android.view.View;

class PersonInfoConfirmClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;

    PersonInfoConfirmClickListener(PersonInfoActivity personInfoActivity) {
        this.activity = personInfoActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.requestCameraPermission()) {
            this.activity.openCamera();
        }
        this.activity.avatarDialog.dismiss();
    }
}
