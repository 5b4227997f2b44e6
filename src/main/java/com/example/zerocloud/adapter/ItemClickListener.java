/*
 * Deletes the ShareItem captured at construction through UploadAdapter.deleteItem, the same call
 * ItemActionClickListener and ItemRemoveClickListener make.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.ShareItem;

class ItemClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final ShareItem item;

    ItemClickListener(UploadAdapter adapter2, ShareItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void onClick(View view) {
        this.adapter.deleteItem(this.item);
    }
}
