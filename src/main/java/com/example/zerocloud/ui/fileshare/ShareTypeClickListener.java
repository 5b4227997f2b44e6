/*
 * Forwards a tap on a share type row to the adapter, using the position that was captured when the
 * row was bound.
 */
package com.example.zerocloud.ui.fileshare;

import android.view.View;

/**
 * 分享类型条目的点击监听器
 */
class ShareTypeClickListener implements View.OnClickListener {
    final ShareTypeAdapter adapter;
    final int position;

    ShareTypeClickListener(ShareTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectType(position);
    }
}
