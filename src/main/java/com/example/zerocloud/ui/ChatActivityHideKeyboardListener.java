/*
 * Touch listener that closes the open send panel and clears focus from the input field. It returns
 * true only when hideSoftInputFromWindow reports that it hid the keyboard.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class ChatActivityHideKeyboardListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatActivityHideKeyboardListener(ChatActivity activity_) {
        activity = activity_;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result;
        if(activity.sendPanelOpen) {
            activity.hideSendPanel();
        }
        if (activity.inputMethodManager.isAcceptingText()) {
            View focused = activity.getCurrentFocus();
            // Uses the focused view's window token, falling back to the touched view when nothing
            // has focus.
            result = activity.inputMethodManager.hideSoftInputFromWindow(focused != null ? focused.getWindowToken() : view.getWindowToken(), 0);
            activity.inputEditText.clearFocus();
        } else {
            activity.inputEditText.clearFocus();
            result = false;
        }
        return result;
    }
}
