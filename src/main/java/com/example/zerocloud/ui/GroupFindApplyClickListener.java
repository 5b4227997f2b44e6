/*
 * Click handler for the apply button on the group-find screen. It reads the apply reason and, when
 * the reason is blank, shows a toast asking for an answer to the join question if the group uses
 * question verification, or for a reason otherwise. A non-blank reason goes to applyJoin, and any
 * exception it throws is printed.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.utils.ToastUtil;

class GroupFindApplyClickListener implements View.OnClickListener {
	final GroupFindActivity activity;
	
	GroupFindApplyClickListener(GroupFindActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		String applyReason = activity.applyReasonInput.getText().toString();
		if (applyReason == null || "".equals(applyReason.trim())) {
			if (activity.joinPermission == MemberPermission.answerAdministrator) {
				ToastUtil.showToast(activity,
						activity.getString(R.string.gp_toast_reply_question));
			} else {
				ToastUtil.showToast(activity,
						activity.getString(R.string.gp_toast_input_applyReason));
			}
		} else {
			try {
				activity.applyJoin(applyReason);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
