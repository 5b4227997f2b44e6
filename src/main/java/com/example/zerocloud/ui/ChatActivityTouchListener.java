/*
 * Touch listener that hides the soft keyboard on any touch and returns true, consuming the event.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class ChatActivityTouchListener implements View.OnTouchListener {
    final ChatActivity activity;
    ChatActivityTouchListener(ChatActivity activity_) {
        activity = activity_;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.hideSoftKeyboard();
        return true;
    }
}
