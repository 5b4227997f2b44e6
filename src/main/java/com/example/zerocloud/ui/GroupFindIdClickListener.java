/*
 * Click handler for the search button. It saves the entered text as groupIdText and asks for an id
 * when the text is blank; otherwise it parses the text as a long and starts searchGroup. A parse
 * failure, or any exception from the search call, shows a group-not-found toast.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class GroupFindIdClickListener implements View.OnClickListener {
	final GroupFindActivity activity;
	
	GroupFindIdClickListener(GroupFindActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		activity.groupIdText = activity.groupIdInput.getText().toString();
		if (activity.groupIdText.trim().length() == 0 || activity.groupIdText.equals("")) {
			ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_input_id));
		} else {
			try {
				activity.searchGroup(Long.valueOf(activity.groupIdText).longValue());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_id_notexist));
			}
		}
	}
}
