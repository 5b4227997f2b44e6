/*
 * Save button handler for a completed-file row: clears the open action bar mark, then saves the
 * file of the task at the captured position.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.TaskHolder;

class SaveToLocalClickListener implements View.OnClickListener {
    final CompletedFilesAdapter adapter;
    final int position;

    SaveToLocalClickListener(CompletedFilesAdapter completedFilesAdapter, int i) {
        adapter = completedFilesAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = -1;
        adapter.saveFile(adapter.items.get(position).getTask());
    }
}
