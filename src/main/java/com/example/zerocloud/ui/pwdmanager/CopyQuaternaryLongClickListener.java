/*
 * On a long press, copies the text of the detail activity's content field to its clipboard and
 * shows a copy-success toast.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.annotation.SuppressLint;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class CopyQuaternaryLongClickListener implements View.OnLongClickListener {
		final PwdDetailActivity activity;

		CopyQuaternaryLongClickListener(PwdDetailActivity activity){
			this.activity = activity;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onLongClick(View v) {
			// A failure while copying is only printed, and the success toast below is still shown.
			try {
				activity.clipboard.setText(activity.contentEdit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_copy_success));
			
			return true;
		}
	}
