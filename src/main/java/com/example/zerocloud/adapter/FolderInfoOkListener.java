/*
 * Closes the adapter's folder-info dialog on OK; the dialog object is kept, and the adapter reuses
 * it on later shows.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class FolderInfoOkListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;

    FolderInfoOkListener(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.folderInfoDialog.dismiss();
    }
}
