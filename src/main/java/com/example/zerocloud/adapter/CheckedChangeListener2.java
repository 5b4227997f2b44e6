/*
 * Mirrors a grid checkbox's checked state into the flag of the Tagged item it was bound to, so the
 * selection is kept in the data and survives row recycling.
 */
package com.example.zerocloud.adapter;

import android.widget.CompoundButton;

import com.example.zerocloud.data.Tagged;

class CheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    final TransferListAdapter adapter;
    final Tagged item;

    CheckedChangeListener2(TransferListAdapter transferListAdapter, Tagged tagged) {
        adapter = transferListAdapter;
        item = tagged;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        item.setFlag(isChecked);
    }
}
