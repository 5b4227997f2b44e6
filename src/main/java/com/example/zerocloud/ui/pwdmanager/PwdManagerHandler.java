/*
 * Applies each background task's result to the manager's folder list and dismisses the loading
 * dialog. Message 0 merges the server listing, 1 opens the selected folder, 2 follows the deletes,
 * 3 appends the new folder, 4 applies a rename, and -1 reports an error code.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;

class PwdManagerHandler extends Handler {
	final PwdManagerActivity activity;
	PwdManagerHandler(PwdManagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 0: {
				activity.folderCache.clear();
				if(PwdManagerActivity.rootFolder.children != null){
					activity.folderCache.addAll(PwdManagerActivity.rootFolder.children);
				}
				for(FileEntry2 f: activity.folderCache){
					boolean flag = false;
					for(FileEntry2 t : PwdManagerActivity.allFolders){
						// A server folder whose name matches an entry still at folderId 0 gives
						// that entry its ids, parent and flags. For example, a server folder named
						// Email with id 12 sets the local Email entry's id and folderId to 12.
						if(f.name.equals(t.name) && t.folderId == 0){
							flag = true;
							t.id = t.folderId = f.folderId;
							t.parentId = f.parentId;
							t.flags = f.flags;
						}
					}
					// A server folder with no match gets the sixth icon and is collected in
					// selectedFolders, which is then appended to allFolders as a whole.
					if(!flag){
						f.iconResId = activity.folderIcons[5];
						activity.selectedFolders.add(f);
					}
				}
				PwdManagerActivity.allFolders.addAll(activity.selectedFolders);
				activity.folderAdapter.notifyDataSetChanged();
				activity.loadingDialog.dismiss();
				break;
			}
			case 1: {
				activity.loadingDialog.dismiss();
				activity.openSubClass();
				break;
			}
			case 2: {
				activity.loadingDialog.dismiss();
				break;
			}
			case 3: {
				PwdManagerActivity.allFolders.add(activity.newFolder);
				activity.folderAdapter.notifyDataSetChanged();
				activity.loadingDialog.dismiss();
				break;
			}
			case 4: {
				// The confirmed name is applied locally only after the server reports SUCCESS, and
				// the entry is unchecked.
				PwdManagerActivity.selectedFolder.name = activity.lastName;
				PwdManagerActivity.selectedFolder.checked = false;
				activity.folderAdapter.notifyDataSetChanged();
				activity.loadingDialog.dismiss();
				break;
			}
			case -1: {
				activity.loadingDialog.dismiss();
				ResultCode rc = (ResultCode)msg.obj;
				activity.handleErrorCode(rc, activity);
				break;
			}
		}
	}
	
}
