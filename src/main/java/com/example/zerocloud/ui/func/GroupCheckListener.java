/*
 * Copies a group row's checkbox state into its Block, so the checked flag that
 * PushGroupAdapter.getCheckedGroups reads follows the user's taps.
 */
package com.example.zerocloud.ui.func;

import android.widget.CompoundButton;

import com.example.zerocloud.prot.model.Block;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final Block group;
	final PushGroupAdapter adapter;

	GroupCheckListener(PushGroupAdapter adapter, Block group) {
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		group.setChecked(isChecked);
	}
}
