/*
 * Starts a rename with the typed nickname and closes the dialog; an empty field keeps the dialog
 * open and does nothing.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {
    final GroupUsersActivity activity;
    
    SearchSubmitClickListener(GroupUsersActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        String nickname = activity.nicknameInput.getText().toString();
        // Only the empty string is refused; a name made of spaces passes this check.
        if(nickname != null && !"".equals(nickname)) {
            activity.renameUser(nickname);
            activity.renameDialog.dismiss();
        }
    }
}
