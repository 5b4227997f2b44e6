/*
 * Closes the settings screen's type dialog and then applies type 1 through changeType; any
 * exception from the change is printed and dropped.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingOption1Listener implements View.OnClickListener {
    final GroupSettingActivity activity;

    GroupSettingOption1Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.typeDialog.dismiss();
        try {
            activity.changeType(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
