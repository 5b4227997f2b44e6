/*
 * Closes the login screen's offline dialog when the button is tapped, with no other effect.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LoginDialogDismissListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginDialogDismissListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.offlineDialog.dismiss();
    }

}
