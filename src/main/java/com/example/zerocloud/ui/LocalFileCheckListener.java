/*
 * Check box listener for one row of the local file adapter. It mirrors the new state onto the
 * holder's check box and records it in SendLocalFileActivity's shared checked-state map.
 */
package com.example.zerocloud.ui;

import android.widget.CompoundButton;

class LocalFileCheckListener
    implements CompoundButton.OnCheckedChangeListener
{
    final SendLocalFileActivity.FileAdapter adapter;
    final SendLocalFileActivity.FileViewHolder holder;
    final int position;

    LocalFileCheckListener(SendLocalFileActivity.FileAdapter adapter1, SendLocalFileActivity.FileViewHolder viewholder, int i)
    {
        adapter = adapter1;
        holder = viewholder;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        holder.checkBox.setChecked(flag);
        // The key is the position captured when this listener was built, not the row's position at
        // the time of the tap.
        SendLocalFileActivity.getCheckedStates().put(position, flag);
    }
}
