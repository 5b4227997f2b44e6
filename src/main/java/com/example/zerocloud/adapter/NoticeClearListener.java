/*
 * On click, marks the captured row as the adapter's selection. Unselected rows are refused with an
 * unsupported-download toast. Selected rows start a download only when their description is empty
 * and no download is already in progress; otherwise a toast says it is already downloaded. Every
 * branch ends with selectedPosition back at -1.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class NoticeClearListener implements View.OnClickListener {

    final FileListAdapter4 adapter;
    final int position;

    NoticeClearListener(FileListAdapter4 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        if (!adapter.fileList.get(adapter.selectedPosition).isSelected()) {
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_notSupport_downFolder));
            adapter.selectedPosition = -1;
        } else {
            // Only start a download when the item is neither described nor already downloading
            if ("".equals(adapter.fileList.get(adapter.selectedPosition).getDescription())
                    && (!adapter.fileList.get(adapter.selectedPosition).info.downloading)) {
                adapter.startDownload(adapter.selectedPosition);
                adapter.selectedPosition = -1;
            } else {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.gp_toast_has_download));
                adapter.selectedPosition = -1;
            }
            // The list is refreshed only on the selected-row path, where the download state may
            // have changed; the refusal path just clears the selection.
            adapter.notifyDataSetChanged();
        }
    }
}
