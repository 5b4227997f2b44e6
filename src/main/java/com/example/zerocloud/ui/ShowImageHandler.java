/*
 * Reacts to image screen messages. On -1 it closes the loading dialog and handles the error. On 0
 * it switches MainActivity to page 2, queues the selected files on Fragment_translate and
 * finishes. On 99 it reloads the files and starts the upload.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.fragment.Fragment_translate;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.result.ResultCode;

class ShowImageHandler extends Handler {
    final ShowImageActivity activity;
    ShowImageHandler (ShowImageActivity activity_) {
        activity = activity_;
    }
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == -1) {
            activity.loadingDialog.dismiss();
            ResultCode c = (ResultCode) msg.obj;
            activity.handleErrorCode(c, activity);
        } else if(msg.what == 0) {
            activity.loadingDialog.dismiss();
            MainActivity.setCurrentPage(2);
            Fragment_translate.instance.addUploadItems(activity.selectedFiles);
            activity.finish();
        } else if(msg.what == 99) {
            try {
                //refresh file list
                activity.fileArray = activity.appData.loadFiles();
                activity.applyFilePartsToSelection();
                activity.startImageUpload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
