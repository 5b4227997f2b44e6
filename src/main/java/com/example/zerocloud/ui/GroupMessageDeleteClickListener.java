package com.example.zerocloud.ui;

import android.view.View;

class GroupMessageDeleteClickListener implements View.OnClickListener {
	final GroupMessageActivity activity;
	
	GroupMessageDeleteClickListener(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		// Removed from both the static list and the database; the adapter keeps its own copy of the
		// list (replaceMessages), which is refilled from the static one.
		GroupMessageActivity.messages.remove(activity.pendingMessage);
		activity.dbHelper.deleteMessage(activity.pendingMessage);
		activity.adapter.replaceMessages(GroupMessageActivity.messages);
		activity.deleteDialog.dismiss();
	}
}
