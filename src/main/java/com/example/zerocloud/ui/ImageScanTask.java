/*
 * Scans the device's external image store for files whose mime type matches any of the given
 * types, in date-modified order, and rebuilds the activity's folderMap from folder name to image
 * paths. When the scan is done, it signals the activity's handler with empty message 0 so the
 * folder view can be built from the map.
 */
package com.example.zerocloud.ui;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageScanTask implements Runnable {
    final GroupUploadImageActivity activity;
    final String[] mimeTypes;

    ImageScanTask(GroupUploadImageActivity groupUploadImageActivity, String[] mimeTypes) {
        this.activity = groupUploadImageActivity;
        this.mimeTypes = mimeTypes;
    }

    public void run() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // mimeTypes must hold exactly four values, one for each placeholder in the selection.
        Cursor cursor = activity.getContentResolver()
                .query(uri, null, "mime_type=? or mime_type=? or mime_type=? or mime_type=?", mimeTypes, "date_modified");
        // Clearing the map first means a rescan replaces its contents instead of adding duplicate
        // paths.
        activity.folderMap.clear();
        // group image paths by the name of their parent folder
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            // Only the last path segment is used as the key, so two folders with the same name in
            // different places share one entry.
            String folderName = new File(path).getParentFile().getName();
            if (!activity.folderMap.containsKey(folderName)) {
                List list = new ArrayList<>();
                list.add(path);
                activity.folderMap.put(folderName, list);
                continue;
            }
            ((List) activity.folderMap.get(folderName)).add(path);
        }
        cursor.close();
        // The signal is sent only after the map is complete and the cursor is closed.
        activity.handler.sendEmptyMessage(0);
    }
}
