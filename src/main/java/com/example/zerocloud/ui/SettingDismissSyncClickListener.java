/*
 * Closes the password popup, then asks the activity to show its password verification dialog, so
 * the popup is gone before the dialog appears.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SettingDismissSyncClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingDismissSyncClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.pwdPopup.dismiss();
        activity.showVerifyPwdDialog();
    }
}
