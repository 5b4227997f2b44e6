/*
 * Long-press listener that returns false for every row, so the press is not consumed and default
 * long-press handling still runs.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按列表项的监听类
 * 特别的由于长按列表项不做任何操作
 */
class UploadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Fragment_upload owner;

    UploadItemLongClickListener(Fragment_upload owner) {this.owner=owner;}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
