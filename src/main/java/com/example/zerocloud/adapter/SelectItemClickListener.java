/*
 * On click, makes the captured row the adapter's selection and passes a one-item itemBuffer
 * holding that row to the fragment's addFolderStats. The buffer is cleared first so earlier picks
 * never carry over.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class SelectItemClickListener implements View.OnClickListener {

    final FileListAdapter4 adapter;
    final int position;

    SelectItemClickListener(FileListAdapter4 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.itemBuffer.clear();
        adapter.itemBuffer.add(adapter.fileList.get(adapter.selectedPosition));
        adapter.fragmentList.addFolderStats(adapter.itemBuffer);
    }
}
