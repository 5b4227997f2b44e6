/*
 * Builds a ChatMessage from an uploaded group-file message and decides whether it starts a new
 * time marker. In mode 0 it also sends the message to the chat handler as code 10.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.message.GroupUploadFileMessage;

class ChatLoadTask implements BackgroundTask {
    private final GroupUploadFileMessage target;
    private final int mode;
    private final ChatActivity activity;

    ChatLoadTask(ChatActivity activity, GroupUploadFileMessage target, int mode) {
        this.activity = activity;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void execute() {
        try {
            ChatMessage chatMessage = UILApplication.getInstance().sessionConfig.buildMessage(target);
            activity.firstLoad = true;
            long now = target.getDate().getTime();
            // Show a time marker when more than two minutes passed since the last one
            if (now - activity.latestMessageTime > 120000L) {
                activity.latestMessageTime = now;
                chatMessage.setShowTime(1);
                // Only messages that start a new time marker are saved here. The gap is measured
                // from the last marked message, not the previous one. Example: with a marker at 0
                // ms, a message at 60000 ms gets none and one at 130000 ms gets a marker.
                activity.saveMessage(chatMessage);
            }

            // In any other mode the message is built, and perhaps saved, without notifying the
            // handler.
            if (mode == 0) {
                Message message = new Message();
                message.what = 10;
                message.obj = chatMessage;
                activity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
