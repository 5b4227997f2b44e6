/*
 * On message 0, sent once the image scan has filled folderMap, this builds the folder list, binds
 * it to the grid through a new GroupListAdapter and installs the folder click listener. That
 * listener reaches the activity through this handler. Other messages do nothing beyond what the
 * base Handler does.
 */
package com.example.zerocloud.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.adapter.GroupListAdapter;

class UploadImageHandler extends Handler {
    final GroupUploadImageActivity activity;

    UploadImageHandler(GroupUploadImageActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.folders = activity.buildFolders(activity.folderMap);
                activity.folderAdapter = new GroupListAdapter(activity, activity.folders, activity.imageLoader);
                activity.gridView.setAdapter(activity.folderAdapter);
                // A transparent selector (color 0) hides the grid's default highlight on press.
                activity.gridView.setSelector(new ColorDrawable(0));
                activity.gridView.setOnItemClickListener(new UploadImageFolderClickListener(this));
                return;
            default:
                return;
        }
    }
}
