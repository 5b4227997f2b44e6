/*
 * Swaps the version panel's layouts on tap, hiding the upper one and showing the lower one.
 */
package com.example.zerocloud.ui;

import android.view.View;

class LoginPanelClickListener implements View.OnClickListener {
    final LoginActivity owner;
    
    LoginPanelClickListener(LoginActivity loginActivity) {
        this.owner = loginActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.checkVersionUpLayout.setVisibility(View.GONE);
        owner.checkVersionDownLayout.setVisibility(View.VISIBLE);
    }
}
