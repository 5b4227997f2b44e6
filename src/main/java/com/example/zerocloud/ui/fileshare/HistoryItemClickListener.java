package com.example.zerocloud.ui.fileshare;

import android.view.View;

import com.example.zerocloud.utils.ToastUtil;

/**
 * HistoryFileListItem的点击监听器
 *
 */
class HistoryItemClickListener implements View.OnClickListener {
    final HistoryFileAdapter adapter;
    final int position;

    HistoryItemClickListener(HistoryFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // For row 3 the text is "3-" followed by that row's name.
        ToastUtil.showToast(adapter.context, position + "-" + adapter.files.get(position).getName());
    }
}
