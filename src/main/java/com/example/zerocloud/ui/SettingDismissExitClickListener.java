/*
 * Click handler that closes the exit confirmation dialog without logging out, leaving the session
 * as it is.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SettingDismissExitClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingDismissExitClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.exitDialog.dismiss();
    }
}
