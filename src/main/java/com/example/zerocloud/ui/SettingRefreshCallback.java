/*
 * Background task that asks the app data to refresh its space figures. It posts 3 on success or -1
 * with the failing code. The figures themselves are not in the message; the handler reads them
 * from appData.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class SettingRefreshCallback
    implements BackgroundTask
{
    final SettingActivity activity;

    SettingRefreshCallback(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void execute()
    {
        try
        {
            ResultCode resultcode = activity.appData.querySpace();
            if(resultcode != ResultCode.SUCCESS)
            {
                Message message = new Message();
                message.what = -1;
                message.obj = resultcode;
                activity.handler.sendMessage(message);
                return;
            } else
            {
                Message message1 = new Message();
                message1.what = 3;
                message1.obj = resultcode;
                activity.handler.sendMessage(message1);
                return;
            }
        }
        catch(Exception exception)
        {
            // An exception here posts no message, unlike SettingQueryCallback, which reports a
            // thrown query as a failure.
            exception.printStackTrace();
        }
    }
}
