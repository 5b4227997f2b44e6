/*
 * Handles a tap by asking the application object to finish all of its activities.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.application.UILApplication;

class LoginClearCacheClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginClearCacheClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        UILApplication.getInstance().finishAll();
    }
}
