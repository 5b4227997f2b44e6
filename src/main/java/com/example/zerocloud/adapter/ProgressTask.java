/*
 * Runs on a Timer thread to copy the current upload's counters into currentItem, posting a list
 * refresh through the adapter's handler only when the percent changes or on every twentieth tick.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.utils.FormatUtil;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
    final UploadAdapter adapter;

    ProgressTask(UploadAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        UploadAdapter uploadAdapter = this.adapter;
        uploadAdapter.failCount++;
        // Skips the tick while uploadTask is null, as after UploadHandler finishes the queue.
        if (uploadAdapter.uploadTask != null) {
            if (this.adapter.uploadTask.totalSize != 0) {
                try {
                    // Percent is transferred*100/totalSize, truncated: 500000 of 2000000 bytes
                    // gives 25; a zero totalSize takes the getPercent path instead of dividing.
                    this.adapter.currentItem.setTotal((int) ((this.adapter.uploadTask.transferred * 100) / this.adapter.uploadTask.totalSize));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.adapter.currentItem.setTotal((int) this.adapter.uploadTask.getPercent());
                }
            } else {
                this.adapter.currentItem.setTotal((int) this.adapter.uploadTask.getPercent());
            }
            // failCount resets on each refresh, so an unchanged percent still refreshes the title
            // on the twentieth tick.
            if (this.adapter.retryCount != this.adapter.currentItem.getTotal() || this.adapter.failCount % 20 == 0) {
                this.adapter.failCount = 0;
                this.adapter.retryCount = this.adapter.currentItem.getTotal();
                this.adapter.currentItem.setTitle(FormatUtil.formatSize(this.adapter.uploadTask.transferred) + "/" + FormatUtil.formatSize(this.adapter.uploadTask.totalSize));
                this.adapter.handler.post(new NotifyRunnable2(this));
            }
        }
    }
}
