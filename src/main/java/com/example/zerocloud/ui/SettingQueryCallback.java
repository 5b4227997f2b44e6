/*
 * Background task that runs the account info query and posts the result to the activity's handler:
 * -1 with the failing code, or 2 on success. An exception leaves resultcode null, which counts as
 * failure, so exactly one message is posted on every run.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Loads account info into spaceRequest.
 */
class SettingQueryCallback
    implements BackgroundTask
{
    final SettingActivity activity;

    SettingQueryCallback(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void execute()
    {
        ResultCode resultcode;
        resultcode = null;
        try
        {
            resultcode = activity.appData.getAccount().queryInfo(activity.spaceRequest);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(resultcode != ResultCode.SUCCESS)
        {
            Message message = new Message();
            message.obj = resultcode;
            message.what = -1;
            activity.handler.sendMessage(message);
            return;
        }
        Message message1 = new Message();
        message1.obj = resultcode;
        message1.what = 2;
        activity.handler.sendMessage(message1);
        return;
    }
}
