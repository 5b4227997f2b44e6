/*
 * Image-load callback for the apply screen: once a network image finishes loading, it shows the
 * bitmap cached under the apply info's head URL in the head image view, if one exists.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.utils.imageloader.net.NetImageCallback;

class ApplyAvatarCallback implements NetImageCallback {
	final ApplyActivity activity;
	final ApplyInfo info;

	ApplyAvatarCallback(ApplyActivity parentActivity, ApplyInfo groupInfo) {
		this.activity = parentActivity;
		this.info = groupInfo;
	}

	@Override
	public void onLoaded() {
		if (activity.imageLoader.getBitmap(info.getHeadUrl()) != null) {
			activity.headImage.setImageBitmap(activity.imageLoader.getBitmap(info.getHeadUrl()));
		}
	}
}
