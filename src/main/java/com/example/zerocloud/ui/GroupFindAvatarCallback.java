/*
 * Image-load callback for the group-find screen: when loading finishes, it shows the bitmap cached
 * under the group's id in the group avatar view. A missing bitmap leaves the view unchanged, and
 * exceptions are printed.
 */
package com.example.zerocloud.ui;

import android.graphics.Bitmap;

import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.utils.imageloader.net.NetImageCallback;

class GroupFindAvatarCallback implements NetImageCallback {
	final GroupFindHandler parentHandler;
	final GroupInfo info;

	GroupFindAvatarCallback(GroupFindHandler parentHandler,
			GroupInfo groupInfo) {
		this.parentHandler = parentHandler;
		this.info = groupInfo;
	}

	@Override
	public void onLoaded() {
		try {
			Bitmap bitmap = parentHandler.activity.imageLoader.getCachedBitmap(info.groupId);
			if (bitmap != null) {
				parentHandler.activity.groupAvatarView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
