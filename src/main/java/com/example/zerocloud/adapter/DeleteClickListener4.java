/*
 * Delete button handler for a completed-file row: closes any open action bar, then deletes the
 * item at the position captured when the row was bound.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.TaskHolder;

class DeleteClickListener4
        implements View.OnClickListener {
    final CompletedFilesAdapter adapter;
    final int position;

    DeleteClickListener4(CompletedFilesAdapter completedFilesAdapter, int i) {
        adapter = completedFilesAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = -1;
        adapter.deleteItem(adapter.items.get(position));
    }
}
