package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
		final PwdManagerActivity activity;
		ConfirmClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Confirming calls initChoiceLists, then closes the delete dialog.
			activity.initChoiceLists();
			activity.deleteDialog.dismiss();
		}
	}
