/*
 * Handles a click by emptying the manager activity's rename text field, while the rename dialog
 * itself stays open.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener{
		final PwdManagerActivity activity;
		ClearTextClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.renameEdit.setText("");
		}
		
	}
