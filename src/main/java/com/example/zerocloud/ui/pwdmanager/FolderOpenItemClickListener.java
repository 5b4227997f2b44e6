/*
 * Handles a tap on a folder row by storing the entry as the shared selected folder, then reloading
 * when its folderId is still 0 and opening it otherwise.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;
import android.widget.AdapterView;

class FolderOpenItemClickListener implements AdapterView.OnItemClickListener {
		final PwdManagerActivity activity;
		FolderOpenItemClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			PwdManagerActivity.selectedFolder = PwdManagerActivity.allFolders.get(position);
			if(PwdManagerActivity.selectedFolder.folderId == 0){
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
