/*
 * Tap handler for the group message list. The position indexes the static messages list that backs
 * the adapter, and the chosen message and its position are stored on the activity. Join
 * applications open the apply detail. System info opens its view and, if unread, is marked read
 * and triggers a group message request. Join approvals open GroupIntopassActivity for a result,
 * with a slide animation. Any other type is marked read and the list refreshed. Each branch prints
 * its own exceptions.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.prot.message.IntoGroupPassMessage;
import com.example.zerocloud.prot.message.SystemInfoMessage;

class GroupMessageItemClickListener implements AdapterView.OnItemClickListener {
	final GroupMessageActivity activity;
	
	GroupMessageItemClickListener(GroupMessageActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedMessage = GroupMessageActivity.messages.get(position);
		activity.selectedPosition = position;
		switch (activity.selectedMessage.getType()) {
		case IntoGroupApply:
			try {
				activity.openApplyDetail(activity.selectedMessage, activity.selectedPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case SystemInfo:
			try {
				SystemInfoMessage info = (SystemInfoMessage) activity.selectedMessage;
				activity.openSystemInfo(info);
				// Only unread messages (state 0) are marked read, in both the database and memory,
				// before a receipt is sent for the group.
				int flag = activity.selectedMessage.getReadState();
				if (flag == 0) {
					activity.dbHelper.markMessageNeedDeal(info);
					activity.selectedMessage.setReadState(1);
					activity.requestGroupMessage(info.getGroupId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case IntoGroupPass:
			try {
				IntoGroupPassMessage m = (IntoGroupPassMessage) activity.selectedMessage;
				Intent intent = new Intent(activity.getApplicationContext(),
						GroupIntopassActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("intogroup", m);
				intent.putExtras(mBundle);
				// The message is marked in the database before the activity starts; this branch
				// does not change the in-memory read state.
				activity.dbHelper.markMessageNeedDeal(m);
				activity.startActivityForResult(intent, 0);
				activity.applySlideAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			try {
				activity.dbHelper.markMessageNeedDeal(activity.selectedMessage);
				activity.selectedMessage.setReadState(1);
				activity.refreshMessageList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
