/*
 * Writes a popup row's checkbox state into its TaskHolder's paused flag, which PopupFileAdapter
 * uses as the checked mark for that file.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

import com.example.zerocloud.data.TaskHolder;

class PopupCheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    final TaskHolder item;
    final PopupFileAdapter adapter;

    PopupCheckedChangeListener(PopupFileAdapter popupFileAdapter, TaskHolder taskHolder) {
        adapter = popupFileAdapter;
        item = taskHolder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        item.setPaused(isChecked);
    }
}
