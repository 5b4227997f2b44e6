/*
 * Finishes the login activity when the bound button is tapped.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LoginFinishClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginFinishClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.finish();
    }
}
