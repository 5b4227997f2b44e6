/*
 * Background job that restores the activity's contact file in mode 1 and sends what 3 with the
 * processed and updated counts, both reset to zero first. An exception is printed, and the counts
 * reached so far are still sent.
 */
package com.example.zerocloud.ui;

import android.os.Message;

class DeleteTask implements BackgroundTask {

    final ContactHandler handler;

    DeleteTask(ContactHandler handler){
        this.handler = handler;
    }

    @Override
    public void execute() {

        handler.activity.processedCount = 0;
        handler.activity.updatedCount = 0;
        try {
            handler.activity.restoreContacts(handler.activity.contactFile, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message message = new Message();
        message.what = 3;
        message.arg1 = handler.activity.processedCount;
        message.arg2 = handler.activity.updatedCount;
        handler.activity.handler.sendMessage(message);
    }
}
