/*
 * Clears the typed backup name and closes the input dialog, so the field is empty the next time
 * the dialog opens.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ContactResetListener implements View.OnClickListener {
    private final ContactActivity activity;

    ContactResetListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEditText.setText("");
        activity.inputDialog.dismiss();
    }
}
