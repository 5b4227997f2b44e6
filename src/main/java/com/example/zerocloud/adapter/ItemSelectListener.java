/*
 * Stores the bound ShareItem in the adapter's pendingItem, then calls openChoiceServer on
 * Fragment_translate, so pendingItem already holds this item when that call runs.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.fragment.Fragment_translate;

class ItemSelectListener implements View.OnClickListener {
    final UploadAdapter adapter;
    final ShareItem item;

    ItemSelectListener(UploadAdapter adapter2, ShareItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void onClick(View v) {
        this.adapter.pendingItem = this.item;
        Fragment_translate.instance.openChoiceServer();
    }
}
