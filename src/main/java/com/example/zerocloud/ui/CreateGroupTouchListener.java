/*
 * Touch listener that hides the soft keyboard and returns true, consuming every touch on its view.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class CreateGroupTouchListener implements View.OnTouchListener {

    final CreateGroupActivity activity;
    CreateGroupTouchListener(CreateGroupActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return true;
    }
}
