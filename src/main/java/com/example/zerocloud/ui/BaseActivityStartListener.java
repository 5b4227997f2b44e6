/*
 * Click listener that dismisses the permission dialog and then starts the intent returned by
 * getAppDetailSettingIntent.
 */
package com.example.zerocloud.ui;

import android.view.View;

class BaseActivityStartListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityStartListener (BaseActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();
        activity.startActivity(activity.getAppDetailSettingIntent());
    }
}
