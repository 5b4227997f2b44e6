/*
 * Closes pwdPopup, then starts the Gesture activity for a result with request code 6, so its
 * outcome returns to the owner's activity-result handling; the slide animation follows the launch.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.gesture.Gesture;

/**
 * 隐藏密码中使用手势密码的监听
 */
class UploadGestureClickListener implements View.OnClickListener {
    final Fragment_upload owner;

    UploadGestureClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onClick(View v) {
        owner.pwdPopup.dismiss();
        Intent gesIntent = new Intent(owner.getActivity(), Gesture.class);
        owner.startActivityForResult(gesIntent, 6);
        owner.overrideSlideAnimation();
    }
}
