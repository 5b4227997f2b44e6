/*
 * Background task that sends a backstage state to the server through the session configuration. It
 * does so only when a session exists and reports itself logged in. It then posts the outcome to
 * the owning activity's UI handler, with the result code in obj: what -2 for any non-success
 * result and what 0 for success.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.constants.ChatTarget;
import com.example.zerocloud.prot.result.ResultCode;

class BackstageTaskCallback
    implements BackgroundTask
{
    final BaseActivity activity;

    BackstageTaskCallback(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    @Override
    public void execute()
    {
        try
        {
            // When there is no session, or it is not logged in, the task ends quietly and posts no
            // message, so the UI sees neither success nor failure.
            if(UILApplication.getInstance().sessionConfig == null)
            {
            	return;
            }
            if(!UILApplication.getInstance().sessionConfig.isLoggedIn())
            {
            	return;
            }
        }
        catch(Exception e)
        {
            // If the check itself throws, execution falls through and still tries to send the
            // state.
            e.printStackTrace();
        }
        ResultCode resultcode = null;
        try
        {
            resultcode = UILApplication.getInstance().sessionConfig.sendState(ChatTarget.backstage);
        }
        catch(Exception exception1)
        {
            // a failed call is reported below as a non-success result
        }
        // A null result left by a thrown call also takes this branch, so a -2 message can carry a
        // null obj.
        if(resultcode != ResultCode.SUCCESS)
        {
            Message message = new Message();
            message.what = -2;
            message.obj = resultcode;
            activity.uiHandler.sendMessage(message);
            return;
        } else
        {
            Message message1 = new Message();
            message1.what = 0;
            message1.obj = resultcode;
            activity.uiHandler.sendMessage(message1);
            return;
        }
    }
}
