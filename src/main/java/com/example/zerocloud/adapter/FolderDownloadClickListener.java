/*
 * Handles the download button of one entry, using selectedPosition only for the length of the
 * click and always resetting it to -1. An entry whose isSelected is false shows the "not
 * supported" toast and returns without redrawing. A selected entry starts downloading only when
 * its description is the empty string and info.downloading is false; otherwise the "has download"
 * toast is shown. Both of those paths redraw the list.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.utils.ToastUtil;

class FolderDownloadClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    FolderDownloadClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedPosition = this.position;
        if (!this.adapter.items.get(this.adapter.selectedPosition).isSelected()) {
            ToastUtil.showToast(this.adapter.context, this.adapter.context.getString(R.string.gp_toast_notSupport_downFolder));
            this.adapter.selectedPosition = -1;
            return;
        }
        // An empty description and a clear downloading flag are both required; either one failing
        // falls to the toast below.
        if ("".equals(this.adapter.items.get(this.adapter.selectedPosition).getDescription()) && !this.adapter.items.get(this.adapter.selectedPosition).info.downloading) {
            this.adapter.startDownload(this.adapter.selectedPosition);
            this.adapter.selectedPosition = -1;
        } else {
            ToastUtil.showToast(this.adapter.context, this.adapter.context.getString(R.string.gp_toast_has_download));
            this.adapter.selectedPosition = -1;
        }
        this.adapter.notifyDataSetChanged();
    }
}
