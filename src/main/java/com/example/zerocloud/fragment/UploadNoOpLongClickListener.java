/*
 * Item long-press listener that performs no action and returns false, so the long press is never
 * consumed here.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 无操作的长点击监听
 */
class UploadNoOpLongClickListener implements AdapterView.OnItemLongClickListener {
    final Fragment_upload owner;

    UploadNoOpLongClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
