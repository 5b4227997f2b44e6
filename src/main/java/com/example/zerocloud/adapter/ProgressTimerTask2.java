/*
 * Polls the chat adapter's active upload and download on a Timer thread and copies each task's
 * percentage into its display item. A list refresh is posted to the handler only when the value
 * read back differs from the last one recorded, so unchanged progress causes no redraw.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.utils.Logger;

import java.util.TimerTask;

class ProgressTimerTask2
        extends TimerTask {
    final ChatAdapter owner;

    ProgressTimerTask2(ChatAdapter chatAdapter) {
        super();
        owner = chatAdapter;
    }

    @Override
    public void run() {
        // Views are never touched from the timer thread; each update goes through the handler.
        if (owner.uploadTask != null) {
            owner.progressItem.setTotal((int) owner.uploadTask.getPercent());
            if (owner.progressValue != owner.progressItem.getData()) {
                owner.progressValue = owner.progressItem.getData();
                Logger.logInfo("abc", "上传 - " + owner.progressValue);
                owner.handler.post(new NotifyUpdateRunnable(this));
            }
        }
        if (owner.downloadTask != null) {
            owner.downloadItem.setTotal((int) owner.downloadTask.getPercent());
            if (owner.downloadProgress != owner.downloadItem.getData()) {
                owner.downloadProgress = owner.downloadItem.getData();
                owner.handler.post(new ProgressLogRunnable(this));
            }
        }
    }
}
