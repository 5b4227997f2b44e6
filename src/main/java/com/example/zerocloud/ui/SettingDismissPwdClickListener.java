/*
 * Click handler that dismisses the clear-cache popup and does nothing else, leaving stored
 * thumbnails untouched.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SettingDismissPwdClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingDismissPwdClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.clearCachePopup.dismiss();
    }
}
