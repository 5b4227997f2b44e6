/*
 * Handles a tap on a folder row: the tapped entry becomes the shared selected folder, and the
 * activity then either opens it or reloads its data.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.R;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
		final PwdManagerActivity activity;
		FolderItemClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			PwdManagerActivity.selectedFolder = PwdManagerActivity.allFolders.get(position);
			if(PwdManagerActivity.selectedFolder.name.equals(activity.getString(R.string.gp_folder_all))){
				activity.openSubClass();
			}else if(PwdManagerActivity.selectedFolder.folderId == 0){
				try {
					activity.reloadData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				activity.openSubClass();
			}
		}
	}
