/*
 * Closes the delete dialog, then calls deleteItem, which queues a DeleteItemTask for whatever
 * selectedItem holds now.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final PwdSubClassActivity activity;

    DeleteConfirmListener(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
        activity.deleteItem();
    }
}
