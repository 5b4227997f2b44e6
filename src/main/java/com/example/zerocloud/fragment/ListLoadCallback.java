/*
 * Background job that builds a ServerEntryPacket for the session's account and sends it through
 * the client. It keeps the packet in the list fragment's pkgClient. It reports message 6 to
 * scrollHandler on SUCCESS and message -1 otherwise, each carrying the result code.
 */
package com.example.zerocloud.fragment;

import android.os.Message;

import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.prot.result.ResultCode;

class ListLoadCallback implements BackgroundTask {
    final Fragment_list fragment;

    ListLoadCallback(Fragment_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        ResultCode resultCode = null;
        try {
            // The packet is stored on the fragment before the send, so the fragment holds the same
            // object passed to sendServerEntry.
            fragment.pkgClient = new ServerEntryPacket(fragment.session.getClient().accountId);
            resultCode = fragment.session.getClient().sendServerEntry(fragment.pkgClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building or sending throws, resultCode stays null, which is not SUCCESS, so the
        // failure goes out as -1 with a null obj.
        if (resultCode != ResultCode.SUCCESS) {
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            fragment.scrollHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 6;
            message.obj = resultCode;
            fragment.scrollHandler.sendMessage(message);
        }
    }
}
