/*
 * Applies the group-list load result on the manage screen: -1 shows the error, while 1 takes the
 * list filled into groupListRequest, shows it and toggles the empty-state icon. Both paths end the
 * pull-to-refresh.
 */
package com.example.zerocloud.ui.func;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.DateFormatter;

class GroupManageHandler extends Handler {
	final FuncGroupManageActivity activity;

	GroupManageHandler(FuncGroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ResultCode result = (ResultCode) msg.obj;
		switch (msg.what) {

		case -1: {
			activity.handleErrorCode(result, activity);
			activity.groupListView.stopRefresh();
		}
			break;
		case 1: {
			activity.groups = activity.groupListRequest.groupList;
			// manageIcon is shown only when no group came back.
			if (activity.groups.size() == 0) {
				activity.manageIcon.setVisibility(View.VISIBLE);
			} else {
				activity.manageIcon.setVisibility(View.GONE);
			}

			// 加载
			activity.showGroups(activity.groups);

			activity.groupListView.stopRefresh();
			// Stamps the current time as the last refresh.
			activity.groupListView.setRefreshTime(DateFormatter
					.formatDateTime(System.currentTimeMillis()));
		}
			break;

		default:
			break;
		}
	}
}
