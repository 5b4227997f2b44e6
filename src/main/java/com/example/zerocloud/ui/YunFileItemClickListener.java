/*
 * Tap handler for the cloud file list. An unselected entry is opened as a folder: it becomes
 * current, its state is loaded, and it is appended to the path list before the path view is
 * redrawn.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.FileEntry;

class YunFileItemClickListener
    implements AdapterView.OnItemClickListener
{
    final SendYunFileActivity activity;

    YunFileItemClickListener(SendYunFileActivity sendyunfileactivity)
    {
        activity = sendyunfileactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        FileEntry fileentry = activity.entryList.get(i);
        // Taps on entries that are already selected are ignored.
        if(!fileentry.isSelected())
        {
            activity.currentEntry = fileentry;
            activity.currentPosition = i;
            activity.loadFolder(fileentry.state);
            activity.pathList.add(fileentry);
            activity.refreshPathView(fileentry);
        }
    }
}
