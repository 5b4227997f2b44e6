/*
 * Background task that loads the login user's info through loginUser.loadUserInfo with sessionSet
 * and posts the outcome to the owner's handler. It sends what 2 on SUCCESS and otherwise what -1,
 * with the ResultCode in obj.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BackgroundTask;

/**
 * 这个类主要用来加载登录用户的信息，即用户属于哪个组
 */
class UploadLoadTask implements BackgroundTask{
    final Fragment_upload owner;

    UploadLoadTask(Fragment_upload owner) {this.owner=owner;}
    @Override
    public void execute() {
        ResultCode rc = null;
        try {
            rc = owner.loginUser.loadUserInfo(
                    owner.sessionSet);
        } catch (Exception e) {
            // After an exception, rc stays null, which is not SUCCESS, so the failure is reported
            // as -1 with a null obj.
            e.printStackTrace();
        }
        if (rc != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = rc;
            msg.what = -1;
            owner.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = rc;
            msg.what = 2;
            owner.handler.sendMessage(msg);
        }
    }
}
