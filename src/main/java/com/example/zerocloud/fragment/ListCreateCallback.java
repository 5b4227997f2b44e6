/*
 * Background job that sends a new TotalsResponse through the application's client and keeps that
 * object in the list fragment's listRequest. Only a non-SUCCESS result is reported, as message -1
 * to scrollHandler; success sends no message.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.TotalsResponse;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.prot.result.ResultCode;

class ListCreateCallback implements BackgroundTask {
    final Fragment_list fragment;

    ListCreateCallback(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        ResultCode result = null;
        try {
            // listRequest is assigned before the send, so the fragment holds the same object that
            // is passed to sendTotals.
            fragment.listRequest = new TotalsResponse();
            result = UILApplication.getInstance().sessionConfig.getClient().sendTotals(fragment.listRequest);
            if (result != ResultCode.SUCCESS) {
                Message message = new Message();
                message.what = -1;
                message.obj = result;
                fragment.scrollHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // An exception is only printed, and no -1 message is sent for it.
            e.printStackTrace();
        }
    }
}
