/*
 * Trims the rename dialog's text and rejects a blank name or one already used by any entry in
 * allFolders. A valid name is stored as lastName and the rename is started.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.ToastUtil;

class NameConfirmClickListener implements View.OnClickListener {
		final PwdManagerActivity activity;
		NameConfirmClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String folderName = activity.renameEdit.getText().toString();
			if(folderName == null || "".equals(folderName.trim())){
				ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_name_notnull));
			}else{
				boolean flag = false;
				for(FileEntry2 t : PwdManagerActivity.allFolders){
					if(t.name.equals(folderName.trim())){
						flag = true;
						break;
					}
				}
				if(flag){
					ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_name_exist));
				}else{
					activity.lastName = folderName.trim();
					activity.renameSelectedFolder();
				}
			}
			// The dialog closes on every path, including after a rejection toast, so retrying
			// means reopening it.
			activity.renameDialog.dismiss();
		}
	}
