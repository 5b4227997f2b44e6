/*
 * Closes the password popup and starts the Gesture activity for a result under request code 3,
 * applying the activity's slide animation after the launch.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.ui.gesture.Gesture;

class SettingGestureClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingGestureClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.pwdPopup.dismiss();
        Intent intent = new Intent(activity.getApplicationContext(), Gesture.class);
        activity.startActivityForResult(intent, 3);
        activity.applySlideAnimation();
    }
}
