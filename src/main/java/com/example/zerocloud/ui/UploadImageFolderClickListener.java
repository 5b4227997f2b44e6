/*
 * Opens the image preview screen for a tapped folder. It looks up that folder's image paths in
 * folderMap and passes them as the "data" string-list extra, starting the preview for a result
 * with request code 0.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.FolderInfo;

import java.util.ArrayList;
import java.util.List;

class UploadImageFolderClickListener implements AdapterView.OnItemClickListener {
    final UploadImageHandler handler;

    UploadImageFolderClickListener(UploadImageHandler handler) {
        this.handler = handler;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The folder's getPath() is used as the map key, so it must match the keys folderMap was
        // filled with, or childList is null.
        List childList = (List) handler.activity.folderMap.get(handler.activity.folders.get(position).getPath());
        Intent intent = new Intent(handler.activity, GroupUploadImageShow.class);
        // The cast requires the stored list to be an ArrayList, which is the type ImageScanTask
        // creates.
        intent.putStringArrayListExtra("data", (ArrayList) childList);
        handler.activity.startActivityForResult(intent, 0);
        handler.activity.applySlideAnimation();
    }
}
