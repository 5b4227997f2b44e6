/*
 * Handles a click by dismissing the manager activity's delete dialog, with no other change to its
 * state.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
		final PwdManagerActivity activity;
		CancelDialogClickListener(PwdManagerActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.deleteDialog.dismiss();
		}
	}
