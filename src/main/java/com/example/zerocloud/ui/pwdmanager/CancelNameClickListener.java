/*
 * Handles a click by dismissing the manager activity's rename dialog, leaving the text typed there
 * as it is.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class CancelNameClickListener implements View.OnClickListener {
		final PwdManagerActivity activity;
		CancelNameClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.renameDialog.dismiss();
		}
	}
