/*
 * Handles a click by dismissing the manager activity's new-folder dialog, without reading or
 * changing anything else.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
		final PwdManagerActivity activity;
		CloseDialogClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.newFolderDialog.dismiss();
		}
	}
