/*
 * Switches between selecting and clearing every image in the preview adapter. allChecked records
 * the current mode, and the button label is set to the opposite action, so after select all it
 * offers select none.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;

class ImageShowSelectAllListener implements View.OnClickListener {
    final GroupUploadImageShow activity;

    ImageShowSelectAllListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!activity.allChecked) {
            activity.moreView.setText(activity.getString(R.string.gp_selectnone));
            activity.allChecked = true;
            activity.imageAdapter.selectAll();
            return;
        }
        activity.moreView.setText(activity.getString(R.string.gp_selectall));
        activity.allChecked = false;
        activity.imageAdapter.deselectAll();
    }
}
