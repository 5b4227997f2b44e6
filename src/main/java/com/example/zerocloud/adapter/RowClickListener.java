/*
 * Toggles a completed-file row's action bar and records the choice in the adapter's
 * selectedPosition. The value 8 is View.GONE: a hidden bar opens and marks this row, and a visible
 * one closes and clears the mark. Another row's open bar stays drawn until getView rebinds it.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;

class RowClickListener implements View.OnClickListener {
    final CompletedFilesAdapter adapter;
    final CompletedFilesAdapter.ViewHolder holder;
    final int position;

    RowClickListener(CompletedFilesAdapter completedFilesAdapter, CompletedFilesAdapter.ViewHolder viewHolder, int i) {
        adapter = completedFilesAdapter;
        holder = viewHolder;
        position = i;
    }

    @Override
    public void onClick(View view) {
        if (holder.deleteBar.getVisibility() == 8) {
            holder.deleteBar.setVisibility(View.VISIBLE);
            holder.deleteIcon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.fragment_item_cked));
            adapter.selectedPosition = position;
        } else {
            holder.deleteIcon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.fragment_item_ck));
            holder.deleteBar.setVisibility(View.GONE);
            adapter.selectedPosition = -1;
        }
    }
}
