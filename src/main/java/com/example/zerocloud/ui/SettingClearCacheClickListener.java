/*
 * Clear-cache button handler. It closes the cache popup and shows the loading dialog. It then
 * deletes the current user's stored thumbnails from the app database, hides the dialog and shows a
 * completion toast.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.utils.ToastUtil;

class SettingClearCacheClickListener
    implements android.view.View.OnClickListener
{
    final SettingActivity activity;

    SettingClearCacheClickListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.clearCachePopup.dismiss();
        activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_clearing));
        activity.loadingDialog.show();
        try
        {
            // The deletion runs on the UI thread inside this call, so the dialog is shown and
            // dismissed in the same call, and the toast appears even if the deletion throws.
            UILApplication.database.deleteThumbnails(activity.appData.getAccount().userId);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        activity.loadingDialog.dismiss();
        ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_clear_complete));
    }
}
