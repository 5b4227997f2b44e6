/*
 * Rename-button handler for one row: it closes the adapter's popup if that is showing, stores the
 * row as selectedPosition and opens the rename dialog, which reads the name from that row.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class RenameClickListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    RenameClickListener(FileListAdapter fileListAdapter, int itemPosition) {
        adapter = fileListAdapter;
        position = itemPosition;
    }

    @Override
    public void onClick(View view) {
        if (adapter.isPopupShowing()) {
            adapter.dismissPopup();
        }
        adapter.selectedPosition = position;
        adapter.showRenameDialog();
    }
}
