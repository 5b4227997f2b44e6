/*
 * On a long press, copies the text of the detail activity's web field to its clipboard and shows a
 * copy-success toast.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.annotation.SuppressLint;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class CopyTertiaryLongClickListener implements View.OnLongClickListener {
		final PwdDetailActivity activity;

		CopyTertiaryLongClickListener(PwdDetailActivity activity){
			this.activity = activity;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onLongClick(View v) {
			activity.clipboard.setText(activity.webEdit.getText().toString());
			ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_copy_success));
			// Returning true consumes the long press, so no ordinary click follows.
			return true;
		}
	}
