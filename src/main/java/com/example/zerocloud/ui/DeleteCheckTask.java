/*
 * Background job that restores the activity's contact file in mode 0 when contacts can be written,
 * then sends what 3 with the processed count. Without write access it posts ForbidDeleteRunnable
 * instead.
 */
package com.example.zerocloud.ui;

import android.os.Message;

class DeleteCheckTask implements BackgroundTask {

    final ContactHandler handler;

    DeleteCheckTask(ContactHandler handler){
        this.handler = handler;
    }

    @Override
    public void execute() {

        if(handler.activity.canWriteContacts()){
            // Reset before the restore so arg1 counts only this run.
            handler.activity.processedCount = 0;
            try {
                handler.activity.restoreContacts(handler.activity.contactFile, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Message message = new Message();
            message.what = 3;
            message.arg1 = handler.activity.processedCount;
            message.arg2 = 0;
            handler.activity.handler.sendMessage(message);

        }else{
            handler.activity.handler.post(new ForbidDeleteRunnable(this));
        }
    }
}
