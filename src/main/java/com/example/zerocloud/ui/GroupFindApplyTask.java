/*
 * Background lookup of a group by id through the group service, reporting to the activity's
 * handler. On SUCCESS it sends what 0 with the found GroupInfo; otherwise it sends what -1 with
 * the result code. A thrown exception leaves the result null, so it also reports -1, with a null
 * obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.entity.GroupInfoHolder;
import com.example.zerocloud.prot.result.ResultCode;

class GroupFindApplyTask implements BackgroundTask {
	final long groupId;
	final GroupFindActivity activity;

	GroupFindApplyTask(GroupFindActivity activity, long groupId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		GroupInfoHolder groupHolder = new GroupInfoHolder();

		try {
			result = activity.groupService.findServer(groupId, groupHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result != ResultCode.SUCCESS) {
			Message failed = new Message();
			failed.what = -1;
			failed.obj = result;
			activity.handler.sendMessage(failed);
		} else {
			Message success = new Message();
			success.what = 0;
			success.obj = groupHolder.groupInfo;
			activity.handler.sendMessage(success);
		}
	}
}
