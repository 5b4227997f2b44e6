/*
 * Collects the tags of all flagged images into the static selectedImages list, hands them to the
 * chat screen's sendFiles, and closes the preview. If nothing is flagged, it only shows a toast
 * and the screen stays open.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;

class ImageShowSendListener implements View.OnClickListener {
    final GroupUploadImageShow activity;

    ImageShowSendListener(GroupUploadImageShow activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // A fresh list is made on each click, so selections from an earlier send are not carried
        // over.
        GroupUploadImageShow.selectedImages = new ArrayList<>();
        for (int i = 0; i < activity.imageItems.size(); i++) {
            if (activity.imageItems.get(i).isFlag()) {
                try {
                    GroupUploadImageShow.selectedImages.add(activity.imageItems.get(i).getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (GroupUploadImageShow.selectedImages.size() == 0) {
            ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_select_file_first));
        } else {
            try {
                // ChatActivity.instance is static. If sending throws, the error is printed and the
                // screen still closes.
                ChatActivity.instance.sendFiles(GroupUploadImageShow.selectedImages, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.finish();
        }
    }
}
