/*
 * Long-press handler for an upload-fragment list that takes no action. Returning false reports the
 * long press to the AdapterView as not handled.
 */
package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Fragment_upload uploadFragment;

    FileItemLongClickListener(Fragment_upload uploadFragment) {
        this.uploadFragment = uploadFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
