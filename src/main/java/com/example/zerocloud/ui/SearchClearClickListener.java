/*
 * Empties the rename dialog's nickname field when its clear button is tapped, leaving the dialog
 * open.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final GroupUsersActivity activity;
    
    SearchClearClickListener(GroupUsersActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.nicknameInput.setText("");
    }

}
