/*
 * Runs the upload queue on a background thread: each pass either starts the head of
 * GlobalState.shareItems through startUpload, sleeps, or calls pause, and UploadHandler sets
 * needRefresh after a result to let the next pass act.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.R;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.utils.Logger;

/**
 * Loops while GlobalState.uploadsRunning is true, starting the head of shareItems each time
 * needRefresh is set.
 */
class UploadWorker implements Runnable {
    final UploadAdapter adapter;

    UploadWorker(UploadAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (GlobalState.uploadsRunning) {
            try {
                // needRefresh is cleared before startUpload, so the same head is not started again
                // on the next pass; the setters below reset its displayed progress.
                if (adapter.needRefresh && GlobalState.shareItems.size() != 0) {
                    adapter.needRefresh = false;
                    adapter.currentItem = GlobalState.shareItems.get(0);
                    adapter.currentItem.setTitle(adapter.context.getString(R.string.gp_text_loading));
                    adapter.currentItem.setProgress(0);
                    adapter.currentItem.setSelected(true);
                    adapter.currentItem.setUrl("0KB/s");
                    adapter.currentItem.setTotal(0);
                    adapter.startUpload(adapter.currentItem);
                } else if (!adapter.needRefresh || GlobalState.shareItems.size() != 0) {
                    Logger.logWarn("upload", "上传中-");
                    try {
                        // sleep is static, so this pauses the thread running this loop, polling
                        // every 100 ms.
                        adapter.workerThread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.logWarn("upload", "没任务 停止-");
                    // Reached only when needRefresh is set and shareItems is empty, as after
                    // UploadHandler finishes the last entry.
                    adapter.pause();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
