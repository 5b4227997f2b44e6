/*
 * Background job that sends a new ExtendedResponse through the session's client and reports the
 * outcome to the list fragment's scrollHandler. SUCCESS is sent as message 8 and any other outcome
 * as message -1.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.message.ExtendedResponse;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.prot.result.ResultCode;

class ListSyncCallback implements BackgroundTask {
    final Fragment_list fragment;

    ListSyncCallback(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        ResultCode resultCode;
        // pkgRequest is replaced before every send, so the fragment holds the object of the latest
        // request.
        fragment.pkgRequest = new ExtendedResponse();
        resultCode = null;
        try {
            resultCode = fragment.session.getClient().sendExtended(fragment.pkgRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The success message 8 carries no obj. Any other code, including null after an exception,
        // goes out as -1 with that code as obj.
        if (resultCode == ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = 8;
            fragment.scrollHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            fragment.scrollHandler.sendMessage(message);
        }
    }
}
