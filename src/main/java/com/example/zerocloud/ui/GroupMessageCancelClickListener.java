/*
 * Cancel button of the delete-message dialog: it closes the dialog and leaves the message list and
 * the database untouched.
 */
package com.example.zerocloud.ui;

import android.view.View;

class GroupMessageCancelClickListener implements View.OnClickListener {
	final GroupMessageActivity activity;
	
	GroupMessageCancelClickListener(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
}
