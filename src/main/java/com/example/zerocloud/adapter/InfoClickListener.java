/*
 * On click, a selected entry opens its file info through showFileInfo. Any other entry shows the
 * loading dialog with the cloud-info message and starts startFolderLoad instead.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;

class InfoClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    InfoClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!this.adapter.items.get(this.position).isSelected()) {
            this.adapter.loadingDialog.setMessage(this.adapter.context.getString(R.string.gp_text_getcloudinfo));
            this.adapter.loadingDialog.show();
            this.adapter.startFolderLoad();
            return;
        }
        this.adapter.showFileInfo(this.position);
    }
}
