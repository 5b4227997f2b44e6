/*
 * Handles a tap on the timeout dialog's button by closing that dialog and then logging out through
 * the owning activity with argument 1.
 */
package com.example.zerocloud.ui;

import android.view.View;

class BaseDialogClickListener implements View.OnClickListener {
    final BaseActivity owner;
    
    BaseDialogClickListener(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }
    
    @Override
    public void onClick(View view) {
        owner.timeoutDialog.dismiss();
        owner.logout(1);
    }
}
