package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
		final PwdManagerActivity activity;
		ConfirmClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Confirming deletes the checked folders, then closes the delete dialog.
			activity.deleteItem();
			activity.deleteDialog.dismiss();
		}
	}
