/*
 * Posted to the chat handler after a successful text send. It stamps the packet's record with the
 * current user's id and the GroupMessage type, and copies its size and date into the local
 * message. It then saves the record to ChatDatabase and redraws the list.
 */
package com.example.zerocloud.ui;

import java.util.Date;

import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.message.EncryptedPayloadPacket;
import com.example.zerocloud.prot.notify.FileInfo;

class ChatMessageUpdater extends ChatActivity.CommandRunnable{
    final ChatActivitySendTask sendTask;
    ChatMessageUpdater(ChatActivitySendTask task, EncryptedPayloadPacket task_, int priority_) {
        // CommandRunnable is an inner class of ChatActivity, so the outer instance must qualify
        // the superclass call.
        task.activity.super(task_, priority_);
        sendTask = task;
    }

    @Override
    public void run() {
        FileInfo info = task.getRecord();
        try {
            info.setFileId(sendTask.activity.currentUser.id);
            info.setKey(MessageType.GroupMessage);
            info.setRevision(sendTask.activity.currentUser.id);
            Date time = info.getModified();
            // priority is used directly as the index into messages.
            ChatActivity.messages.get(priority).setSize(info.getSize());
            ChatActivity.messages.get(priority).setDate(time);
            if(time != null) {
                long timestamp = time.getTime();
                // A gap over 120000 ms since the last message sets state 1. For example, a last
                // time of 1000000 and a new time of 1130000 give a gap of 130000, so state 1 is
                // set. latestMessageTime advances either way.
                if(timestamp - sendTask.activity.latestMessageTime > 120 * 1000) {
                    info.setState(1);
                }
                sendTask.activity.latestMessageTime = timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChatDatabase.insertGroupMessage(info);
        ChatActivity.messageAdapter.notifyDataSetChanged();
    }
}
