/*
 * Marks a group file as downloaded in memory and in the database, and removes the first entry of
 * the group's download queue if there is one. It then refreshes the list and marks the adapter
 * idle.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.model.GroupFile;

class ShareResetTask implements Runnable {
	ShareResetTask ( GroupShareAdapter adapter, GroupFile file ) {
		this.adapter = adapter;
		item = file;
	}
	final GroupShareAdapter adapter;
	final GroupFile item;
	@Override
	public void run () {
		item.progress = -1;
		item.downloadState = 1;
		adapter.taskDb.updateGroupFileHasDown( item.groupId, item.fileId, 1 );
		if ( GlobalState.groupDownloads.get( adapter.groupId ).size() > 0 ) {
			GlobalState.groupDownloads.get( adapter.groupId ).remove( 0 );
		}
		adapter.notifyDataSetChanged();
		adapter.idle = true;
	}
}
