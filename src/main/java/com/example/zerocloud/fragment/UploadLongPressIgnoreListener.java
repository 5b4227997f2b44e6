/*
 * Returns false from every long press on an item, leaving the event unconsumed so the press falls
 * through to default handling.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按事件的监听
 * 特别的由于长按列表项不做任何操作
 * */
class UploadLongPressIgnoreListener implements AdapterView.OnItemLongClickListener {
    final Fragment_upload owner;

    UploadLongPressIgnoreListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
