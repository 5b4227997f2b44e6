package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

/**
 * Writes a row's checkbox state into the shared checked map under the row's position, which
 * getSelectedFiles later reads.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final UploadListAdapter adapter;
    final int position;

    CheckedChangeListener(UploadListAdapter uploadListAdapter, int position) {
        adapter = uploadListAdapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        UploadListAdapter.getCheckedMap().put(position, isChecked);
    }
}
