/*
 * Toggles a row's selection. An unselected row becomes the single selected one, and a selected row
 * resets the selection to -1; the redraw that follows hides the action layout of any previously
 * selected row.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class ItemCheckListener implements View.OnClickListener{
	final ContactListAdapter.ViewHolder holder;
	final int position;
	final ContactListAdapter adapter;
	
	ItemCheckListener(ContactListAdapter adapter,ContactListAdapter.ViewHolder holder,int position){
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		if (holder.checkLayout.getVisibility() == View.GONE) {
			holder.checkLayout.setVisibility(View.VISIBLE);
			adapter.selectedPosition = position;
		} else {
			holder.checkLayout.setVisibility(View.GONE);
			adapter.selectedPosition = -1;
		}		
		adapter.notifyDataSetChanged();
	}
}
