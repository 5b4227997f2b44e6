/*
 * Long-press handler that keeps the pressed message as pendingMessage for the delete dialog to act
 * on, shows that dialog, and returns true so no normal click follows.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.AdapterView;

class GroupMessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GroupMessageActivity activity;
	
	GroupMessageItemLongClickListener(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.pendingMessage = GroupMessageActivity.messages.get(position);
		activity.showDeleteMessageDialog();
		return true;
	}
}
