/*
 * Empties PwdManagerActivity's new-folder name field on a click, whichever view was clicked.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final PwdManagerActivity activity;
    ClearSearchClickListener(PwdManagerActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.newFolderEdit.setText("");
    }
}
