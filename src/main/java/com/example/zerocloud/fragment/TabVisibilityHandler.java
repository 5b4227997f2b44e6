/*
 * Uses each message's what directly as a View visibility value for the activity's msgBadge, such
 * as View.VISIBLE or View.GONE. It sets the visibility only when it differs from the current one.
 */
package com.example.zerocloud.fragment;

import android.os.Handler;
import android.os.Message;

class TabVisibilityHandler extends Handler {
    final MainActivity activity;

    TabVisibilityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (activity.msgBadge.getVisibility() != what)
            activity.msgBadge.setVisibility(what);
    }
}
