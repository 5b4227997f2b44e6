/*
 * Handles back presses in the upload fragment's view, checked in order. First, an open menu popup
 * is dismissed. Next, at the top level, where there is no current directory or the current
 * directory's path equals categoryDir's, a first press shows a toast and a second press within
 * 2000 ms sends the task to the background. Otherwise the view moves to the parent directory,
 * shows that folder and trims the path navigator.
 */
package com.example.zerocloud.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

/**
 * 上传文件界面的back键功能
 * */
class UploadBackKeyListener implements View.OnKeyListener {
    final Fragment_upload owner;

    UploadBackKeyListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (owner.menuPopup != null && owner.menuPopup.isShowing())
                        owner.menuPopup.dismiss();
                    else if (owner.currentDir == null) {
                        // Example: with a timestamp of 10000 and a press at 11500, the gap is
                        // 1500, so the task moves back; a press at 12100 instead shows the toast
                        // again and resets the timestamp.
                        if (System.currentTimeMillis() - owner.timestamp > 2000) {
                            ToastUtil.showToast(owner.getActivity(),
                                    owner.getString(R.string.gp_toast_doubleclick_exit));
                            owner.timestamp = System.currentTimeMillis();
                        } else {
                            owner.getActivity().moveTaskToBack(true);
                        }
                    } else if (owner.currentDir.getPath().equals(
                            owner.categoryDir.getPath())) {
                        if (System.currentTimeMillis() - owner.timestamp > 2000) {
                            ToastUtil.showToast(owner.getActivity(),
                                    owner.getString(R.string.gp_toast_doubleclick_exit));
                            owner.timestamp = System.currentTimeMillis();
                        } else {
                            owner.getActivity().moveTaskToBack(true);
                        }
                    } else {
                        // getParentFile returns null for a root path; the next back press then
                        // takes the null-directory branch.
                        owner.currentDir = owner.currentDir.getParentFile();
                        owner.pendingScroll = true;
                        owner.showFolder(owner.currentDir);
                        owner.pathNavigator.removeTrailing();
                    }
                    break;
            }
        }
        // Returning true consumes every key event on this view, not just back.
        return true;
    }
}
