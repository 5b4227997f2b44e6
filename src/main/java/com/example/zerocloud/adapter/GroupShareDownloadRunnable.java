/*
 * Worker loop for GroupShareAdapter's download queue. When idle with files queued, it takes the
 * head of the group's queue without removing it, resets its progress fields, marks it state 1 and
 * downloads it synchronously through owner.downloadTask.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.R;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.utils.Logger;

class GroupShareDownloadRunnable implements Runnable {
    final GroupShareAdapter owner;
    GroupShareDownloadRunnable(GroupShareAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The loop runs while groupDownloadsRunning is true and checks it once per pass.
        while (GlobalState.groupDownloadsRunning) {
            if (owner.idle && GlobalState.groupDownloads.get(owner.groupId).size() != 0) {
                owner.idle = false;
                owner.currentProgress = 0;
                owner.currentTask = GlobalState.groupDownloads.get(owner.groupId).get(0);
                owner.currentTask.setProgressText(owner.context.getString(R.string.gp_text_loading));
                owner.currentTask.state = 1;
                owner.currentTask.setOffset(0);
                owner.currentTask.setSpeedText("0KB/s");
                owner.currentTask.setProgress(0);
                owner.downloadTask(owner.currentTask);
            } else if (owner.idle && GlobalState.groupDownloads.get(owner.groupId).size() == 0) {
                Logger.logWarn("download", "没任务 停止-");
                // With nothing queued, the thread waits on its own monitor in pauseTask until a
                // click calls resumeTask.
                owner.pauseTask();
            } else {
                try {
                    // While idle is false the loop polls every 100 ms; sleep is static, so it
                    // pauses this thread.
                    owner.downloadThread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
