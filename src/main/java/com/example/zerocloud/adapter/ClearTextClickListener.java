/*
 * Empties the adapter's rename text field when its view is clicked.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final FileListAdapter adapter;

    ClearTextClickListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.renameEditText.setText("");
    }
}
