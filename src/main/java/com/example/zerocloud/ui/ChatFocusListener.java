/*
 * When the chat input gains focus, scrolls the message list toward its end and closes the send
 * panel if it is open. Losing focus does nothing.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.utils.Logger;

class ChatFocusListener implements View.OnFocusChangeListener {
    private final ChatActivity activity;

    ChatFocusListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.messageList.setSelection(ChatActivity.messages.size());
            if (activity.sendPanelOpen) {
                activity.hideSendPanel();
            }
            Logger.logWarn("", "");
        }
    }
}
