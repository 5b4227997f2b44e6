/*
 * Closes the adapter's delete confirmation dialog without deleting anything, leaving
 * selectedPosition unchanged.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteCancelListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;

    DeleteCancelListener(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteDialog.dismiss();
    }
}
