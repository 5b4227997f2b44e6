/*
 * On click, replaces filteredItems with just the item at this position and opens the move dialog
 * with it. selectedPosition is set only briefly and is back at -1 before the dialog opens.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class ItemSelectClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    final int position;

    ItemSelectClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedPosition = this.position;
        this.adapter.filteredItems.clear();
        this.adapter.filteredItems.add(this.adapter.items.get(this.adapter.selectedPosition));
        this.adapter.selectedPosition = -1;
        this.adapter.fragmentList.showMoveDialog(this.adapter.filteredItems);
    }
}
