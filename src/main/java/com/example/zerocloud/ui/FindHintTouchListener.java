/*
 * Touch listener that hides the keyboard and returns true, consuming every touch on its view.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class FindHintTouchListener implements View.OnTouchListener {

    final FindHintActivity activity;

    FindHintTouchListener(FindHintActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return true;
    }
}
