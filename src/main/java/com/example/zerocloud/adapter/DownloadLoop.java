/*
 * Worker that feeds queued downloads to the adapter one at a time while
 * GlobalState.downloadsRunning is set. adapter.active acts as a token: the loop clears it when it
 * claims the head of GlobalState.remoteFiles, and DownloadHandler sets it again once that task
 * ends, so only one download is in flight.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.R;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.utils.Logger;

class DownloadLoop implements Runnable {
        final DownloadListAdapter adapter;

        DownloadLoop(DownloadListAdapter adapter) {
            this.adapter = adapter;
        }

        // Starts the next queued task when idle, stops when the queue is empty
        @Override
        public void run() {
            while(true) {
                // The loop ends only when downloadsRunning is cleared.
                if (GlobalState.downloadsRunning) {
                    boolean claimed = false;
                    try {
                        // While a task is in flight the loop polls every 100 ms; if it is idle and
                        // the queue is empty it calls pauseDownload instead.
                        if (!adapter.active || GlobalState.remoteFiles.size() == 0) {
                            if (adapter.active && GlobalState.remoteFiles.size() == 0) {
                                Logger.logWarn("download", "没任务 停止-");
                                adapter.pauseDownload();
                                continue;
                            }

                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        // active is cleared before the download starts so the next pass waits
                        // rather than claiming again; the task's display fields are reset to a
                        // loading state with zero progress.
                        adapter.active = false;
                        claimed = true;
                        adapter.currentFile = GlobalState.remoteFiles.get(0);
                        adapter.currentFile.setUrl(adapter.context.getString(R.string.gp_text_loading));
                        adapter.currentFile.setStatus(0);
                        adapter.currentFile.setSpeed("0KB/s");
                        adapter.currentFile.inProgress = true;
                        adapter.currentFile.setProgress(0);
                        adapter.downloadFile(adapter.currentFile);
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a claim, a failure message 2 with arg1 -1 makes the handler remove
                        // the task and restore active; without it the loop would poll forever.
                        if (claimed) {
                            adapter.handler.obtainMessage(2, -1, 0).sendToTarget();
                        }
                        continue;
                    }
                }

                return;
            }
        }
    }
