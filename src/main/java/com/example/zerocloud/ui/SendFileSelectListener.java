/*
 * Switches the file browser to the storage root chosen in the spinner: that path becomes the root
 * File, the path bar restarts at it, the directory is listed and the checked states are cleared.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class SendFileSelectListener implements AdapterView.OnItemSelectedListener {
    final SendLocalFileActivity activity;

    SendFileSelectListener(SendLocalFileActivity sendLocalFileActivity) {
        this.activity = sendLocalFileActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.rootDir = new File(this.activity.storagePaths.get(position));
        this.activity.pathBar.clear();
        this.activity.addPath(this.activity.rootDir);
        try {
            // A listing failure is only logged, and the checked states are still cleared.
            this.activity.listDirectory(this.activity.rootDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.clearCheckedStates();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
