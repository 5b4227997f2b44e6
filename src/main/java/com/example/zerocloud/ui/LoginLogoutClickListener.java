/*
 * Closes the forced-login dialog, then clears the saved private key and resets the client's
 * logged-in flag to null.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.application.UILApplication;

class LoginLogoutClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginLogoutClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.forceLoginDialog.dismiss();
        // The dialog is closed first, so it goes away even if clearing fails; failures are printed
        // and ignored.
        try {
            // The cast gives null the static type byte[], fixing which setPriKey parameter type is
            // used.
            owner.userSettings.setPriKey((byte[])null);
            UILApplication.getInstance().sessionConfig.
            getClient().isLogged = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
