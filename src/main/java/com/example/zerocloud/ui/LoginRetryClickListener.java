/*
 * Closes the forced-login dialog and repeats the login with the username, password and device id
 * kept on the activity, passing true.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LoginRetryClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginRetryClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.forceLoginDialog.dismiss();
        owner.doLogin(owner.username, owner.password, owner.deviceId, true);
    }
}
