/*
 * Share button handler for a completed-file row: clears the open action bar mark, then decrypts if
 * needed and offers the captured position's file to other apps.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.TaskHolder;

class ShareClickListener
        implements View.OnClickListener {
    final CompletedFilesAdapter adapter;
    final int position;

    ShareClickListener(CompletedFilesAdapter completedFilesAdapter, int i) {
        adapter = completedFilesAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = -1;
        adapter.processFile(adapter.items.get(position).getTask());
    }
}
