/*
 * Empties the backup name field of the contact activity; the input dialog stays open.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ContactClearListener implements View.OnClickListener {
    private final ContactActivity activity;

    ContactClearListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEditText.setText("");
    }
}
