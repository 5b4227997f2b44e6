/*
 * Confirm handler for the exit dialog. It closes the dialog, shows an exiting message in the
 * loading dialog and queues a SettingExitCallback on the connection thread, so logout does not run
 * on the click.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;

class SettingExitClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingExitClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.exitDialog.dismiss();
        activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_exitting));
        activity.loadingDialog.show();
        try
        {
            activity.connectionThread.addTask(new SettingExitCallback(this));
            return;
        }
        catch(Exception exception)
        {
            // If queuing throws, the loading dialog stays up, because nothing in this method
            // dismisses it.
            exception.printStackTrace();
        }
    }
}
