/*
 * Click handler for the avatar dialog's gallery option: it opens the image picker only when
 * storage permission is granted, then closes the dialog either way.
 */
package com.example.zerocloud.ui;

import android.view.View;

class PersonInfoSaveClickListener implements View.OnClickListener {
    final PersonInfoActivity activity;

    PersonInfoSaveClickListener(PersonInfoActivity personInfoActivity) {
        this.activity = personInfoActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.requestStoragePermission()) {
            this.activity.openImagePicker();
        }
        this.activity.avatarDialog.dismiss();
    }
}
