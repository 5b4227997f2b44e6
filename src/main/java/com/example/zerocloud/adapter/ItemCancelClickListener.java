/*
 * On click, queues the bound ShareItem through UploadAdapter.queueItem, then switches the shared
 * Fragment_translate instance to its upload tab; the item is fixed at construction.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.fragment.Fragment_translate;

class ItemCancelClickListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final ShareItem item;

    ItemCancelClickListener(UploadAdapter adapter2, ShareItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void onClick(View v) {
        this.adapter.queueItem(this.item);
        Fragment_translate.instance.showUploadTab();
    }
}
