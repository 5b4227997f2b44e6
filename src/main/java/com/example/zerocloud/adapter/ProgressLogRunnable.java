/*
 * Runs on the chat adapter's handler after the download percentage changes: it logs the new value
 * and refreshes the list.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.utils.Logger;

class ProgressLogRunnable implements Runnable {
    final ProgressTimerTask2 timerTask;

    ProgressLogRunnable(ProgressTimerTask2 progressTimerTask) {
        timerTask = progressTimerTask;
    }

    @Override
    public void run() {
        Logger.logDebug("progress", "下载 - " + timerTask.owner.downloadProgress);
        timerTask.owner.notifyDataSetChanged();
    }
}
