/*
 * Encodes the text as UTF-8, wraps it in an EncryptedPayloadPacket for the current group and sends
 * it through protocolManager. On failure the handler gets what -1 with requestId in arg1. On
 * success a ChatMessageUpdater is posted with the packet and requestId, and it updates the message
 * at that index and stores it.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.EncryptedPayloadPacket;

/**
 * Send Text
 */
class ChatActivitySendTask implements BackgroundTask {
    final ChatActivity activity;
    final String text;
    final int requestId;
    ChatActivitySendTask (ChatActivity activity_, String text_, int requestId_) {
        activity = activity_;
        text = text_;
        requestId = requestId_;
    }
    @Override
    public void execute() {
        ResultCode c = null;
        EncryptedPayloadPacket p = null;
        try {
            byte[] content;
            // A null text is sent as an empty payload rather than failing.
            if(text == null) {
                content = "".getBytes("UTF-8");
            } else {
                content = text.getBytes("UTF-8");
            }
            p = new EncryptedPayloadPacket(activity.protocolManager, activity.group.id, content, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the packet threw, p is still null here; an exception from sending leaves c
        // null, which reports failure.
        try {
            c = activity.protocolManager.sendPacket(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(c != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.arg1 = requestId;
            msg.obj = c;
            activity.handler.sendMessage(msg);
        } else {
            activity.handler.post(new ChatMessageUpdater(this, p, requestId));
        }
    }
}
