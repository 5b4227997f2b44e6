/*
 * Posted by the chat refresh listener. When the delay ends, it sends a code 1 message with no data
 * to the chat handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

class ChatRefreshDelayTask implements Runnable {
    private final ChatRefreshListener owner;

    ChatRefreshDelayTask(ChatRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        owner.activity.handler.sendMessage(message);
    }
}
