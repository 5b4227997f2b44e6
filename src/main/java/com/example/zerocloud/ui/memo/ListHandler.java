/*
 * Main-thread side of MemoListActivity's background work: each task posts a message whose what
 * picks the step, with 0 after a delete, 1 after a list sync, 2 after a download and -1 on
 * failure. Every branch dismisses the loading dialog, and the sync and failure branches also end
 * the pull-to-refresh. The displayed data is the activity's memos list, so each change to it is
 * followed by notifyDataSetChanged or a new adapter.
 */
package com.example.zerocloud.ui.memo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.adapter.MemoAdapter;
import com.example.zerocloud.data.Album;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.MemoSummary;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.File;

class ListHandler extends Handler {
	
	final MemoListActivity activity;
	
	ListHandler(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0: {
				try{
					// Removal by identity (FileEntry.equals compares names): an entry that is
					// already gone, such as an edited memo replaced by a namesake, leaves the list
					// unchanged.
					activity.memos.removeIf(m -> m == activity.selectedMemo);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				activity.memoAdapter.notifyDataSetChanged();
				activity.loadingDialog.dismiss();
				
				break;
			}
			case 1: {
				activity.loadingDialog.dismiss(); //加载结束，加载框消失
				try{
					// MemoSyncTask sends 1 only after its request on this same listRequest object
					// succeeded, so the members are read here from that object.
					MemoSummary[] summaries = activity.listRequest.getMembers(); //获取所有成员信息
					
					activity.memos.clear();
					for (int i = 0; i < summaries.length; i++) {
						FileEntry entry = null;
						try{
							entry = activity.protocolClient.getRootGroup().toFileEntry(summaries[i]);
						}catch(Exception e){
							e.printStackTrace();
						}
						
						// Inserting at index 0 reverses the server order, but the sort below
						// reorders the whole list anyway.
						activity.memos.add(0, entry);
					}
					
					activity.sortMemos(activity.memos, 1); //按标题降序排列
					
					// initMemoList sets memoAdapter before the first sync is queued, so after
					// onCreate the notify branch is the one taken.
					if (activity.memoAdapter == null) {
						activity.memoAdapter = new MemoAdapter(activity, activity.memos);
						activity.listView.setAdapter(activity.memoAdapter);
					} else {
						activity.memoAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				activity.onRefreshComplete();
				
				break;
			}
			case 2: {
				activity.loadingDialog.dismiss();
				File file = (File) message.obj;
				
				// The Album's name carries the full decoded text and folderPath its first 20
				// characters.
				Album memo = activity.readMemoFile(file);
				try{
					// Adds the part ids of the memo's blocks so the editor can look up each part
					// with getPart and reuse them as attachments when saving.
					for (FileBlock block : activity.selectedMemo.blocks) {
						memo.getIds().add(block.part.id);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				Intent intent = new Intent(activity, MemoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("memo", memo);
				intent.putExtras(bundle);
				// Request code 0 makes onActivityResult treat the result as an edit: delete the
				// old entry and put savedMemo at the top.
				activity.startActivityForResult(intent, 0);
				
				break;
			}
			case -1: {
				ResultCode result = (ResultCode) message.obj;
				activity.loadingDialog.dismiss();
				// A failed sync also reports here, so the refresh animation has to stop in this
				// branch too.
				activity.onRefreshComplete();
				
				activity.handleErrorCode(result, activity);
				
				break;
			}
		}
	}
}
