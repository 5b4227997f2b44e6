/*
 * Closes the contact activity's tip dialog when its cancel button is clicked, with no other
 * change.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ContactCancelListener implements View.OnClickListener {
    private final ContactActivity activity;

    ContactCancelListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
