/*
 * Callback for the avatar download: once loading finishes, it fetches the user's avatar bitmap
 * from the image loader and shows it in headView, skipping the update when no bitmap is available.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.utils.imageloader.net.NetImageCallback;

class UserInfoImageLoadListener implements NetImageCallback {
    final GroupUserInfoActivity activity;

    UserInfoImageLoadListener(GroupUserInfoActivity activity) {
        this.activity = activity;
    }

    public void onLoaded() {
        if (activity.imageLoader.getBitmap(activity.user.getAvatar()) != null) {
            activity.headView.setImageBitmap(activity.imageLoader.getBitmap(activity.user.getAvatar()));
        }
    }
}
