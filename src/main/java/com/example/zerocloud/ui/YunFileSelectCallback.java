/*
 * Breadcrumb listener that jumps to the chosen entry and only then makes it current, so
 * jumpToEntry still sees the previous currentEntry while it runs.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.data.FileEntry;

class YunFileSelectCallback
    implements BreadcrumbBar.BreadcrumbListener
{
    final SendYunFileActivity activity;

    YunFileSelectCallback(SendYunFileActivity sendyunfileactivity)
    {
        activity = sendyunfileactivity;
    }

    @Override
    public void onSelected(FileEntry fileentry)
    {
        activity.jumpToEntry(fileentry);
        activity.currentEntry = fileentry;
    }
}
