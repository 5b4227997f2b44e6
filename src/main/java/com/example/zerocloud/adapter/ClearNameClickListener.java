/*
 * Empties the rename text field held by the adapter it was built with, whenever the attached view
 * is clicked.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class ClearNameClickListener implements View.OnClickListener {

    final FileListAdapter4 adapter;

    ClearNameClickListener(FileListAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.renameEdit.setText("");
    }
}
