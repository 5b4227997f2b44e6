/*
 * Closes the offline dialog and logs in again with the username and password read from the form.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LoginSubmitClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginSubmitClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.offlineDialog.dismiss();
        owner.initLoginViews(); // the form with the saved account, also when an automatic login made none
        // Read after initLoginViews, so the values sent are what the fields hold once it has set
        // them up.
        owner.username = owner.usernameEdit.getText().toString();
        owner.password = owner.passwordEdit.getText().toString();
        owner.doLogin(owner.username, owner.password, owner.deviceId, true);
    }
}
