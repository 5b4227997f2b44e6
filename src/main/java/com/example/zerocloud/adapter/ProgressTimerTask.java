/*
 * Timer task that copies the running download's byte counts into currentFile. When the status
 * changes, or on every 20th tick, it posts a list redraw to the handler.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.utils.FormatUtil;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
        final DownloadListAdapter adapter;

        ProgressTimerTask(DownloadListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            ++adapter.lastState;
            if (adapter.downloader != null) {
                if (adapter.downloader.totalSize != 0L) {
                    // Percent is taken from bytes, e.g. 512 of 2048 transferred gives 51200/2048 =
                    // 25; with no total size, the downloader's own percent is used.
                    adapter.currentFile.setProgress((int) (adapter.downloader.transferred * 100L / adapter.downloader.totalSize));
                } else {
                    adapter.currentFile.setProgress((int) adapter.downloader.getPercent());
                }

                // lastState counts ticks since the last redraw and is reset here.
                if (adapter.progressTick != adapter.currentFile.getStatus() || adapter.lastState % 20 == 0) {
                    adapter.lastState = 0;
                    adapter.progressTick = adapter.currentFile.getStatus();

                    try {
                        adapter.currentFile.setUrl(FormatUtil.formatSize(adapter.downloader.transferred) + "/" + FormatUtil.formatSize(adapter.downloader.totalSize));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.handler.post(new NotifyRunnable(this));
                }

            }
        }
    }
