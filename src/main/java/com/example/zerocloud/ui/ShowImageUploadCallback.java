/*
 * Background task that stores the activity's selectedFiles for the current user through the
 * database's insertFailedFiles, then posts what 0 to the activity's handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;

class ShowImageUploadCallback
    implements BackgroundTask
{
    final ShowImageActivity activity;

    ShowImageUploadCallback(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void execute()
    {
        UILApplication.database.insertFailedFiles(activity.appData.getAccount().userId, activity.selectedFiles);
        Message message = new Message();
        message.what = 0;
        activity.handler.sendMessage(message);
    }
}
