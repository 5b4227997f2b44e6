/*
 * Closes the settings screen's type dialog and then applies type 0 through changeType; any
 * exception from the change is printed and dropped.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingOption0Listener implements View.OnClickListener {
    final GroupSettingActivity activity;

    GroupSettingOption0Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.typeDialog.dismiss();
        try {
            activity.changeType(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
