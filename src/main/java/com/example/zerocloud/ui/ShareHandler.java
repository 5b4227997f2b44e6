/*
 * Applies background results on the group share screen. Message 2 puts the freshly loaded files at
 * the front of the static groupFiles list and redisplays them by type. Message 3 counts one
 * deletion, redraws the list and removes that file from the local repository for the current user.
 * Message -1 reports the ResultCode and ends the refresh.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;

class ShareHandler extends Handler {
    final GroupShareActivity2 activity;

    ShareHandler(GroupShareActivity2 activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                try {
                    GroupSettingActivity.groupFiles.addAll(0, activity.session.loadedFiles);
                    activity.showFilesByType(activity.type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when showing the files throws, so the refresh is always ended.
                activity.onRefreshFinished();
                break;
            case 3:
                activity.firstIndex++;
                // The file id arrives in arg2 as the int that ShareUploadTask narrowed it to, and
                // is widened back to long here.
                long groupFileId = msg.arg2;
                activity.adapter.notifyDataSetChanged();
                try {
                    activity.repository.deleteGroupFile(UILApplication.getInstance().sessionConfig.getUser().id, groupFileId);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
                break;
            case -1:
                // The error is shown against the application context, not the activity.
                ResultCode rc = (ResultCode) msg.obj;
                activity.handleErrorCode(rc, activity.getApplicationContext());
                activity.onRefreshFinished();
                break;
        }
    }
}
