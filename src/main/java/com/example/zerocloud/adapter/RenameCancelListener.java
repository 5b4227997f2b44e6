/*
 * Closes the rename dialog without applying a new name; the dialog is kept, and its text is reset
 * the next time it is shown.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class RenameCancelListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;

    RenameCancelListener(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.renameDialog.dismiss();
    }
}
