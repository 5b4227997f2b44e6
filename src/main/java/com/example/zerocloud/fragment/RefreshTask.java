/*
 * Background task that loads a fresh folder listing for the fragment's session and posts the
 * outcome to the fragment's handler.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.ui.BackgroundTask;

class RefreshTask implements BackgroundTask {
    final Fragment_list fragment;

    RefreshTask(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // lastFolder is replaced before loading, so it holds the new folder even when the load
        // fails.
        fragment.lastFolder = new FileEntry2(fragment.session);
        ResultCode resultCode = null;
        Message message;
        try {
            resultCode = fragment.lastFolder.load("WP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure, including a thrown exception that leaves the code null, posts what -1.
        // Success posts what 12, and both carry the code in obj.
        if (resultCode != ResultCode.SUCCESS) {
            message = new Message();
            message.obj = resultCode;
            message.what = -1;
            fragment.scrollHandler.sendMessage(message);
            return;
        } else {
            message = new Message();
            message.obj = resultCode;
            message.what = 12;
            fragment.scrollHandler.sendMessage(message);
            return;
        }
    }
}
