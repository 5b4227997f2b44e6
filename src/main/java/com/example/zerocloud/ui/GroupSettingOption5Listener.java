/*
 * Closes the settings screen's type dialog and then applies type 5 through changeType; any
 * exception from the change is printed and dropped.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingOption5Listener implements View.OnClickListener {
    final GroupSettingActivity activity;

    GroupSettingOption5Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.typeDialog.dismiss();
        try {
            activity.changeType(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
