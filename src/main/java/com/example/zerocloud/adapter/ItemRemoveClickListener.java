/*
 * Holds one ShareItem and its adapter; a click passes that stored item to deleteItem, so each row
 * needs its own instance.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.ShareItem;

class ItemRemoveClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final ShareItem item;

    ItemRemoveClickListener(UploadAdapter adapter2, ShareItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void onClick(View v) {
        this.adapter.deleteItem(this.item);
    }
}
