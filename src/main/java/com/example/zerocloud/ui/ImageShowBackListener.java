/*
 * Back-button listener for the image preview screen: a click finishes the activity without setting
 * a result.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ImageShowBackListener implements View.OnClickListener {
    final GroupUploadImageShow activity;

    ImageShowBackListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
