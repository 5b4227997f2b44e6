/*
 * Toggles the detail layout of one list row. Opening it records the row's position as the
 * adapter's selectedPosition; closing it resets selectedPosition to -1. Either way
 * Fragment_list.instance scrolls to that value, and the list is redrawn so the other rows reflect
 * the change.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.fragment.Fragment_list;

class ExpandClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final FileListAdapter.ViewHolder holder;
    final int position;

    ExpandClickListener(FileListAdapter adapter, FileListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // 8 is the value of View.GONE.
        if (this.holder.detailLayout.getVisibility() == 8) {
            this.holder.detailLayout.setVisibility(View.VISIBLE);
            this.adapter.selectedPosition = this.position;
        } else {
            this.holder.detailLayout.setVisibility(View.GONE);
            this.adapter.selectedPosition = -1;
        }
        Fragment_list.instance.scrollToEdge(this.adapter.selectedPosition);
        this.adapter.notifyDataSetChanged();
    }
}
