package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

/**
 * Sends the join request for the id in groupIdText.
 */
class GroupFindJoinTask implements BackgroundTask {
	final String reason;
	final GroupFindActivity activity;

	GroupFindJoinTask(GroupFindActivity activity, String reason) {
		this.activity = activity;
		this.reason = reason;
	}

	@Override
	public void execute() {
		ResultCode result = null;
		boolean failed = false;
		try {
			result = activity.groupService.applyGroup(Long.parseLong(activity.groupIdText),
					reason);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			failed = true;
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		// Codes: SUCCESS sends what 1. A null result from a completed request sends what 2, which
		// the handler shows as an already-in-group toast. Any other code, or a failed request,
		// sends what -1.
		if (result == ResultCode.SUCCESS) {
			Message success = new Message();
			success.what = 1;
			success.obj = result;
			activity.handler.sendMessage(success);
		} else if (result == null && !failed) {
			Message fallback = new Message();
			fallback.what = 2;
			fallback.obj = result;
			activity.handler.sendMessage(fallback);
		} else {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}
}
