/*
 * Path bar listener that lists the chosen directory and then makes it SendLocalFileActivity's
 * current directory.
 */
package com.example.zerocloud.ui;

import java.io.File;

class FileSelectCallback
    implements LocationBarView.LocationBarListener
{
    final SendLocalFileActivity activity;

    FileSelectCallback(SendLocalFileActivity p_activity)
    {
        activity = p_activity;
    }

    @Override
    public void onPathChanged(File file)
    {
        try
        {
            activity.listDirectory(file);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // currentDir is updated even when the listing threw.
        activity.currentDir = file;
    }
}
