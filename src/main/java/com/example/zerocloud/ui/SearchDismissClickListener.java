/*
 * Closes the rename dialog without starting a rename.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SearchDismissClickListener implements View.OnClickListener {
    final GroupUsersActivity activity;
    
    SearchDismissClickListener(GroupUsersActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.renameDialog.dismiss();
    }

}
