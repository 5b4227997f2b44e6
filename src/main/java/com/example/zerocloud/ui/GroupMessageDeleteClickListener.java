package com.example.zerocloud.ui;

import android.view.View;

class GroupMessageDeleteClickListener implements View.OnClickListener {
	final GroupMessageActivity activity;
	
	GroupMessageDeleteClickListener(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		// Removed from both the static list and the database before the adapter is told to redraw.
		GroupMessageActivity.messages.remove(activity.pendingMessage);
		activity.dbHelper.deleteMessage(activity.pendingMessage);
		activity.adapter.notifyDataSetChanged();
		activity.deleteDialog.dismiss();
	}
}
