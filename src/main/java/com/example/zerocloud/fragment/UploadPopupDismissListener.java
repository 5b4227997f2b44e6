/*
 * When the popup closes, posts message 3 to the owner's handler 300 ms later, and that message
 * makes menuView visible again.
 */
package com.example.zerocloud.fragment;

import android.widget.PopupWindow;

/**
 * 文件上传界面弹出窗口消失后的回调
 */
class UploadPopupDismissListener implements PopupWindow.OnDismissListener {
    final Fragment_upload owner;

    UploadPopupDismissListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void onDismiss() {
        owner.handler.sendEmptyMessageDelayed(3, 300);
    }

}
