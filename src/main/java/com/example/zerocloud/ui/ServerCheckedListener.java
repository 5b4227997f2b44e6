/*
 * Sets the chooser's serverType from a checkable button: 2 while it is checked and 1 while it is
 * not, updated on each change.
 */
package com.example.zerocloud.ui;

import android.widget.CompoundButton;

class ServerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ChoiceServerActivity activity;

    ServerCheckedListener(ChoiceServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.serverType = 2;
        } else {
            activity.serverType = 1;
        }
    }
}
