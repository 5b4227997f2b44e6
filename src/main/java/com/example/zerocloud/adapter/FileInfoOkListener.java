/*
 * Closes the adapter's file-info dialog on OK; the dialog object is kept, and the adapter reuses
 * it on later shows.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class FileInfoOkListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;

    FileInfoOkListener(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.fileInfoDialog.dismiss();
    }
}
