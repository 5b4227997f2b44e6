/*
 * Main-thread handler for SendYunFileActivity that switches on message.what and ignores every code
 * other than -1, 0 and 7.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * what 0 and 7 (root listing loaded by YunLoadThread) jump to the root entry; -1 reports the
 * failure.
 */
class YunHandler extends Handler
{
    final SendYunFileActivity activity;

    YunHandler(SendYunFileActivity sendyunfileactivity)
    {
        activity = sendyunfileactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case -1:
            // The cast allows a null obj, which YunLoadThread sends when connecting threw.
            activity.loadingDialog.dismiss();
            activity.handleErrorCode((ResultCode)message.obj, activity);
            return;
        case 7:
        case 0: 
            try
            {
                // Both codes jump to rootEntry as it stands when the message is handled; a thrown
                // exception is printed and the message dropped.
                activity.jumpToEntry(activity.rootEntry);
                return;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
    }
}
