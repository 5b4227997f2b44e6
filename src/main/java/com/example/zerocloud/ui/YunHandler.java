package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handles only what 0, by jumping back to the root entry.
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
        // Every other code is ignored.
        switch(message.what)
        {
        case 0: 
            try
            {
                activity.jumpToEntry(activity.rootEntry);
                return;
            }
            catch(Exception e)
            {
                // The exception is logged so the handler keeps running.
                e.printStackTrace();
            }
            return;
        }
    }
}
