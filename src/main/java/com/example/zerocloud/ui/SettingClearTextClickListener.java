/*
 * Click handler that empties SettingActivity's password verification field and leaves its dialog
 * open for a new entry.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SettingClearTextClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingClearTextClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.verifyEdit.setText("");
    }
}
