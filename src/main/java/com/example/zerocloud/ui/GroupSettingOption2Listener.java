/*
 * Closes the settings screen's type dialog and then applies type 2 through changeType; any
 * exception from the change is printed and dropped.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupSettingOption2Listener implements View.OnClickListener {
    final GroupSettingActivity activity;

    GroupSettingOption2Listener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.typeDialog.dismiss();
        try {
            activity.changeType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
