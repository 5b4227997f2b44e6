/*
 * Cancel handler for the password verification dialog: it clears the typed text before dismissing,
 * so the dialog opens empty the next time.
 */
package com.example.zerocloud.ui;

import android.view.View;

class SettingClearTextDismissClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingClearTextDismissClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.verifyEdit.setText("");
        activity.verifyDialog.dismiss();
    }
}
