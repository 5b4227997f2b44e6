/*
 * Toggles the selection flag of the tapped image in the preview grid and then redraws the grid.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.data.Tagged;

class ImageShowItemClickListener implements AdapterView.OnItemClickListener {
    final GroupUploadImageShow activity;

    ImageShowItemClickListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Tagged tag = activity.imageItems.get(position);
            if (tag.isFlag()) {
                tag.setFlag(false);
            } else {
                tag.setFlag(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position indexes imageItems directly. If it is out of range, the exception is
        // printed, but the adapter is still notified.
        activity.imageAdapter.notifyDataSetChanged();
    }
}
