/*
 * Main-thread handler for the group-find screen that switches on codes sent by its background
 * tasks. Code 0 fills the group details from a GroupInfo, swaps the search layout for the details
 * layout and requests the avatar. Code 1 confirms a sent request and closes the screen, -1 passes
 * the ResultCode to shared error handling, and 2 reports that the user is already in the group.
 * Codes 1, -1 and 2 dismiss the progress dialog first.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.types.ImageSize;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.utils.ToastUtil;

class GroupFindHandler extends Handler {
	final GroupFindActivity activity;

	GroupFindHandler(GroupFindActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		GroupInfo g;
		GroupFindAvatarCallback acb;
		switch (msg.what) {
		case 0:
			g = (GroupInfo) msg.obj;
			activity.groupNameView.setText(g.getName());
			activity.groupIdView.setText(activity.groupIdText);
			activity.memberCountView.setText(g.getMemberCount() + "/" + g.getMaxMemberCount());
			// groupTypeNames is indexed by the type enum's ordinal, so it must hold one entry per
			// type, in declaration order.
			activity.groupTypeView.setText(activity.groupTypeNames[g.getType().ordinal()]);
			activity.groupDescView.setText(g.getDescription());
			// For question-verified groups, the label becomes the question prompt and the question
			// is shown as the input hint; joinPermission is stored so the apply click can pick its
			// toast.
			if (g.getJoinPermission() == MemberPermission.answerAdministrator) {
				activity.applyLabelView.setText(activity.getString(R.string.gp_groupinfo_verquestion));
				activity.applyReasonInput.setHint("" + g.getQuestion());
			}
			activity.joinPermission = g.getJoinPermission();
			activity.searchLayout.setVisibility(View.GONE);
			activity.groupInfoLayout.setVisibility(View.VISIBLE);
			acb = new GroupFindAvatarCallback(this, g);
			// A cached avatar is shown at once; otherwise acb shows it when the load completes.
			if (activity.imageLoader.getBitmap(ImageSize.Original, g.groupId, acb) != null) acb.onLoaded();
			BaseActivity.scheduleDelayedTask(activity);
			break;
		case 1:
			activity.progressDialog.dismiss();
			ToastUtil.showToast(activity,
					activity.getString(R.string.gp_toast_verReq_hasSend));
			activity.finish();
			break;
		case -1:
			activity.progressDialog.dismiss();
			ResultCode resultCode = (ResultCode) msg.obj;
			activity.handleErrorCode(resultCode, activity);
			break;
		case 2:
			activity.progressDialog.dismiss();
			ToastUtil.showToast(activity,
					activity.getString(R.string.gp_toast_has_inGroup));
			break;
		default:
			break;
		}
	}
}
