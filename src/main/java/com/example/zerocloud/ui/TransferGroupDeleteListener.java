/*
 * Click listener bound to one id given at construction; it calls removeMember with that id, then
 * dismisses the activity's dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class TransferGroupDeleteListener implements View.OnClickListener {
    final long groupId;
    final TransferGroupActivity activity;

    TransferGroupDeleteListener (TransferGroupActivity activity_, long id) {
        groupId = id;
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.removeMember(groupId);
        activity.dialog.dismiss();
    }
}
