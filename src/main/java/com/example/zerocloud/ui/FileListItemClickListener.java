/*
 * Handles taps in SendLocalFileActivity's file list. A tapped directory becomes the current
 * directory, is pushed onto the path bar and is listed. A tapped regular file is passed to
 * FileOpener.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

import java.io.File;

class FileListItemClickListener implements AdapterView.OnItemClickListener
{
    final SendLocalFileActivity activity;

    FileListItemClickListener(SendLocalFileActivity sendlocalfileactivity)
    {
        activity = sendlocalfileactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The position indexes currentFiles directly, so that list must stay in step with the rows
        // the adapter shows.
        File file = activity.currentFiles.get(i);
        if(!file.isFile())
        {
            // currentDir and scrollPosition are set before addPath, so they stay changed even if
            // addPath or the listing throws.
            activity.currentDir = file;
            activity.scrollPosition = i;
            try
            {
                activity.addPath(file);
                // The refresh runs only when addPath succeeds.
                activity.listDirectory(file);
                return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return;
        } else
        {
            FileOpener.open(activity, file);
            return;
        }
    }
}
