/*
 * Uploads the given image bytes as the account photo in the background, posting 3 on SUCCESS or -1
 * with the ResultCode otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.BytesPacket;
import com.example.zerocloud.prot.result.ResultCode;

class SavePhotoTask implements BackgroundTask {

	PersonInfoActivity activity;
	byte[] data;

	SavePhotoTask(PersonInfoActivity activity, byte[] data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void execute() {
		// The packet is kept on the activity as profileQuery, replacing any earlier one.
		activity.profileQuery = new BytesPacket(data);
		// Stays null if the upload throws, which takes the -1 path.
		ResultCode result = null;
		try {
			result = activity.account
					.uploadPhoto(activity.profileQuery);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (result != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}

}
