/*
 * Click handler that only dismisses SettingActivity's password popup and starts no further action.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SettingDismissClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingDismissClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.pwdPopup.dismiss();
    }
}
