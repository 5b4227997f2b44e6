/*
 * Swaps a child row's edit icon for its delete button when the icon is tapped, using the holder
 * captured when that row was bound.
 */
package com.example.zerocloud.ui.func;

import android.view.View;

class ShowDeleteListener implements View.OnClickListener {
	final PushChildAdapter adapter;
	final PushChildAdapter.ChildViewHolder holder;

	ShowDeleteListener(PushChildAdapter adapter, PushChildAdapter.ChildViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.icon.setVisibility(View.GONE);
		holder.deleteButton.setVisibility(View.VISIBLE);
	}
}
