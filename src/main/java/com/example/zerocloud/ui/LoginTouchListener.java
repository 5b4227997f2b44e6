/*
 * On any touch of the bound view, hides the keyboard and moves focus onto that view, consuming the
 * event.
 */
package com.example.zerocloud.ui;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchListener implements View.OnTouchListener {
    final LoginActivity owner;
    
    LoginTouchListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.hideSoftKeyboard();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // Taking focus here removes it from an edit field, which can fire that field's focus-lost
        // listener, such as the username check.
        v.requestFocus();
        return true;
    }
}
