/*
 * Hides the soft keyboard and moves focus to the touched view, so that the id input loses focus.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.MotionEvent;
import android.view.View;

class UserListTouchListener implements View.OnTouchListener {
    final SetFileShareUserListActivity activity;

    UserListTouchListener(SetFileShareUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideSoftKeyboard();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // Returning true consumes the touch, so the view's own click handling does not run.
        return true;
    }
}
