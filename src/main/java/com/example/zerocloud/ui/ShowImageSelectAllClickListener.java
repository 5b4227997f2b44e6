/*
 * Select-all toggle driven by the started field, which records which way the next tap goes. When
 * started is false, a tap selects every item and relabels the button to select none. When it is
 * true, a tap deselects every item and restores the select-all label.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;

class ShowImageSelectAllClickListener
    implements android.view.View.OnClickListener
{
    final ShowImageActivity activity;

    ShowImageSelectAllClickListener(ShowImageActivity showimageactivity)
    {
        activity = showimageactivity;
    }

    @Override
    public void onClick(View view)
    {
        if(!activity.started)
        {
            activity.selectAllButton.setText(activity.getString(R.string.gp_selectnone));
            activity.started = true;
            activity.adapter.selectAll();
            return;
        } else
        {
            activity.selectAllButton.setText(activity.getString(R.string.gp_selectall));
            activity.started = false;
            activity.adapter.deselectAll();
            return;
        }
    }
}
