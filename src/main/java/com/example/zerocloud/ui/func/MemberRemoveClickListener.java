/*
 * Removes one member from a PushChildAdapter's items when its delete button is tapped, hiding the
 * button and redrawing the list.
 */
package com.example.zerocloud.ui.func;

import android.view.View;

import com.example.zerocloud.prot.model.KeyValuePair;

class MemberRemoveClickListener implements View.OnClickListener {
	final PushChildAdapter adapter;
	final PushChildAdapter.ChildViewHolder holder;
	final KeyValuePair member;

	MemberRemoveClickListener(
			PushChildAdapter adapter, PushChildAdapter.ChildViewHolder holder,
			KeyValuePair member) {
		this.adapter =adapter;
		this.holder = holder;
		this.member = member;
	}

	@Override
	public void onClick(View v) {
		holder.deleteButton.setVisibility(View.GONE);
		try {
			// A KeyValuePair argument selects List.remove(Object), which drops the first equal
			// entry; if none matches, the list is unchanged.
			adapter.items.remove(member);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		
	}

}
