/*
 * Delete-button handler for one row: it stores the row's position in the adapter's
 * selectedPosition, which showDeleteDialog then reads to pick its prompt, and opens that dialog.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    DeleteClickListener(FileListAdapter fileListAdapter, int itemPosition) {
        adapter = fileListAdapter;
        position = itemPosition;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        adapter.showDeleteDialog();
    }
}
