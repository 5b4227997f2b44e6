/*
 * On click, branches on the row's isSelected flag. Unselected rows show the adapter's loading
 * dialog with a fetch message and call loadFolder; selected rows call showFileInfo for the
 * captured position.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;

class GetCloudInfoClickListener implements View.OnClickListener {

    final FileListAdapter4 adapter;
    final int position;

    GetCloudInfoClickListener(FileListAdapter4 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.fileList.get(position).isSelected()) {
            adapter.loadingDialog.setMessage(adapter.context.getString(R.string.gp_text_getcloudinfo));
            adapter.loadingDialog.show();
            adapter.loadFolder();
        } else {
            adapter.showFileInfo(position);
        }
    }
}
