/*
 * Background job that refreshes the session. On success it goes on to loadSyncFiles, but only
 * while UILApplication.isShowing is true. A non-SUCCESS result is sent as message -1 to
 * scrollHandler.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.prot.result.ResultCode;

class ListRefreshCallback implements BackgroundTask {
    final Fragment_list fragment;

    ListRefreshCallback(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        try {
            ResultCode resultCode = fragment.session.refreshSession();
            if (resultCode != ResultCode.SUCCESS) {
                Message message = new Message();
                message.what = -1;
                message.obj = resultCode;
                fragment.scrollHandler.sendMessage(message);
            } else if (UILApplication.isShowing) {
                fragment.loadSyncFiles();
            }
        } catch (Exception e) {
            // An exception from either the refresh or loadSyncFiles is only printed and sends no
            // message.
            e.printStackTrace();
        }
    }
}
