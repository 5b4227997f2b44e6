/*
 * Builds the location bar one button at a time on the handler's thread. Each ordinary message adds
 * a button for its folder and then queues -1, which scrolls to the right edge of the newest
 * button.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class LocationBarHandler extends Handler {
    final LocationBarView owner;
    
    LocationBarHandler(LocationBarView owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // -1 scrolls to the last button; any other message adds a button for its folder
        if(msg.what != -1) {
            owner.addButton((File)msg.obj);
            // Sent as a separate message, so the scroll runs after this add has finished.
            owner.handler.sendEmptyMessage(-1);
        } else {
            // The list is non-empty here, since -1 is only queued right after a button was added.
            owner.scrollView.scrollTo(owner.items.get(
                    owner.items.size() - 1).getRight(), 0);
        }
    }
}
