/*
 * Background task that queries the account's combined totals into a new TotalsResponse stored on
 * the activity. It then posts -1 with the failing code, or 4 on success, which the handler
 * combines with the account's own figures.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.TotalsResponse;
import com.example.zerocloud.prot.result.ResultCode;

class SettingLoadCallback
    implements BackgroundTask
{
    final SettingActivity activity;

    SettingLoadCallback(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public void execute()
    {
        try
        {
            // spaceInfo is replaced before the query, so after a failed query the activity holds
            // the new, unfilled object rather than the previous totals.
            activity.spaceInfo = new TotalsResponse();
            ResultCode resultcode = activity.appData.getAccount().queryTotals(activity.spaceInfo);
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
                message1.what = 4;
                message1.obj = resultcode;
                activity.handler.sendMessage(message1);
                return;
            }
        }
        catch(Exception exception)
        {
            // An exception posts no message, so nothing on the UI side learns of it.
            exception.printStackTrace();
        }
    }
}
