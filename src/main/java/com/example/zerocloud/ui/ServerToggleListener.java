/*
 * Flips the consent check box whenever the attached view is clicked, so tapping that view works
 * like tapping the box itself.
 */
package com.example.zerocloud.ui;

import android.view.View;

class ServerToggleListener implements View.OnClickListener {
    private final ChoiceServerActivity activity;

    ServerToggleListener(ChoiceServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.consentCheckBox.isChecked()) {
            activity.consentCheckBox.setChecked(false);
        } else {
            activity.consentCheckBox.setChecked(true);
        }
    }
}
