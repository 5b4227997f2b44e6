/*
 * Opens the tapped document with FileOpener. The list position indexes the activity's files list
 * directly, so the adapter must show files in that same order.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.utils.FileOpener;

class UploadDocumentItemClickListener implements AdapterView.OnItemClickListener {
    final GroupUploadDocumentActivity activity;

    UploadDocumentItemClickListener(GroupUploadDocumentActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileOpener.open(activity, activity.files.get(position));
    }
}
