/*
 * Toggles the row's operations panel on click. Showing it makes the captured position the
 * adapter's selection; hiding it resets the selection to -1. The shared Fragment_list instance is
 * then asked to scrollToEdge with that selection, and the list is refreshed.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.fragment.Fragment_list;

class ToggleExpandListener implements View.OnClickListener {

    final FileListAdapter4 adapter;
    final FileListAdapter4.ViewHolder holder;
    final int position;

    ToggleExpandListener(FileListAdapter4 adapter, FileListAdapter4.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.operationsLayout.getVisibility() == View.GONE) {
            holder.operationsLayout.setVisibility(View.VISIBLE);
            adapter.selectedPosition = position;
        } else {
            holder.operationsLayout.setVisibility(View.GONE);
            adapter.selectedPosition = -1;
        }

        Fragment_list.instance.scrollToEdge(adapter.selectedPosition);
        adapter.notifyDataSetChanged();
    }
}
