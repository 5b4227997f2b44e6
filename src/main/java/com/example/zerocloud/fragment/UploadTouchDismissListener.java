/*
 * Closes menuPopup on any touch while it is showing and returns false, so the touch still reaches
 * the view's own handling.
 */
package com.example.zerocloud.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件监听类
 * */
class UploadTouchDismissListener implements View.OnTouchListener {
    final Fragment_upload owner;

    UploadTouchDismissListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.menuPopup != null && owner.menuPopup.isShowing()) {
            owner.menuPopup.dismiss();
        }
        return false;
    }
}
