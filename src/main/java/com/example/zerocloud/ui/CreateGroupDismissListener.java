/*
 * Click listener that dismisses the activity's create-group dialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

class CreateGroupDismissListener implements View.OnClickListener {

    final CreateGroupActivity activity;
    CreateGroupDismissListener(CreateGroupActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createDialog.dismiss();
    }
}
