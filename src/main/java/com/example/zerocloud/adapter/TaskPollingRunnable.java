/*
 * Runs an endless loop that feeds the chat adapter one upload and one download at a time from the
 * per-group queues in GlobalState. Each pass starts the head of the upload queue when the upload
 * slot is idle, otherwise the head of the download queue when that slot is idle. Before starting,
 * it resets the item's display fields. When both slots are idle and both queues are empty it calls
 * waitRefresh; in every other case it sleeps 100 ms and checks again.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.R;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.utils.Logger;

class TaskPollingRunnable implements Runnable {
    final ChatAdapter owner;

    TaskPollingRunnable(ChatAdapter chatAdapter) {
        owner = chatAdapter;
    }

    @Override
    public void run() {
        do {
            // The uploadIdle flag means the upload slot is free. It is cleared before starting so
            // the same queue head is not started twice.
            if (owner.uploadIdle && GlobalState.groupUploads.get(Long.valueOf(owner.groupId)).size() != 0) {
                owner.uploadIdle = false;
                owner.progressItem = GlobalState.groupUploads.get(owner.groupId).get(0).getTransferTask();
                // Until the transfer reports progress, the row shows a loading label, a zero total
                // and a speed of 0KB/s.
                owner.progressItem.setUrl(owner.context.getString(R.string.gp_text_loading));
                owner.progressItem.setStatus(0);
                owner.progressItem.setSpeed("0KB/s");
                owner.progressItem.setTotal(0);
                owner.progressItem.state = 1;
                owner.startUpload(owner.progressItem);
            } else if (owner.downloadIdle && GlobalState.groupDownloads.get(Long.valueOf(owner.groupId)).size() != 0) {
                owner.downloadIdle = false;
                owner.downloadItem = GlobalState.groupDownloads.get(owner.groupId).get(0);
                owner.downloadItem.setUrl(owner.context.getString(R.string.gp_text_loading));
                owner.downloadItem.setStatus(0);
                owner.downloadItem.setSpeed("0KB/s");
                owner.downloadItem.setTotal(0);
                owner.downloadItem.state = 1;
                owner.startDownload(owner.downloadItem);
            } else if (owner.uploadIdle && owner.downloadIdle && GlobalState.groupUploads.get(Long.valueOf(owner.groupId)).size() == 0 && GlobalState.groupDownloads.get(Long.valueOf(owner.groupId)).size() == 0) {
                Logger.logWarn("upload", "没任务 停止-");
                owner.waitRefresh();
            } else {
                try {
                    // sleep is static, so this pauses the thread running this loop, whatever
                    // refreshThread refers to.
                    owner.refreshThread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        } while (true);
    }
}
