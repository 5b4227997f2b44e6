/*
 * Carries out a confirmed delete on the adapter's selected row through the fragment, choosing
 * deleteFile or deleteFolder by the entry's selected flag, then collapses the row, refreshes the
 * list and closes the dialog.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.FileEntry;

class DeleteConfirmListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;

    DeleteConfirmListener(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.items.get(adapter.selectedPosition).selected) {
            adapter.fragmentList.deleteFile(adapter.items.get(adapter.selectedPosition));
        } else {
            adapter.fragmentList.deleteFolder(adapter.items.get(adapter.selectedPosition));
        }
        // The reset has to follow the delete call, because the entry to delete is looked up
        // through selectedPosition.
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        adapter.deleteDialog.dismiss();
    }
}
