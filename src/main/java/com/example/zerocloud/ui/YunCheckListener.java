/*
 * Check box listener for one row of the cloud file adapter. It mirrors the new state onto the
 * holder's checkbox and stores it in SendYunFileActivity's shared checked-state map, under the
 * position captured at construction.
 */
package com.example.zerocloud.ui;

import android.widget.CompoundButton;

class YunCheckListener
    implements CompoundButton.OnCheckedChangeListener
{
    final SendYunFileActivity.FileAdapter adapter;
    final SendYunFileActivity.FileViewHolder holder;
    final int position;

    YunCheckListener(SendYunFileActivity.FileAdapter adapter1, SendYunFileActivity.FileViewHolder viewholder, int i)
    {
        adapter = adapter1;
        holder = viewholder;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        holder.checkbox.setChecked(flag);
        SendYunFileActivity.getCheckedStates().put(position, flag);
    }
}
