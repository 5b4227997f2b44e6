/*
 * Closes PwdSubClassActivity's delete dialog and deletes nothing; selectedItem keeps its value.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final PwdSubClassActivity activity;
    DeleteCancelListener(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
    }
}
