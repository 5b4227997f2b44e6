/*
 * Background task queued by SettingExitClickListener. It logs out through the activity's app data
 * and then posts what 0, without obj, to the activity's handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

class SettingExitCallback
    implements BackgroundTask
{
    final SettingExitClickListener parentListener;

    SettingExitCallback(SettingExitClickListener settingexitclicklistener)
    {
        parentListener = settingexitclicklistener;
    }

    @Override
    public void execute()
    {
        parentListener.activity.appData.logout();
        Message message = new Message();
        message.what = 0;
        parentListener.activity.handler.sendMessage(message);
    }
}
