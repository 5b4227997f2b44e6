/*
 * Posted by the progress timer so the chat adapter's list refresh runs on the handler's thread
 * rather than on the timer's thread.
 */
package com.example.zerocloud.adapter;

class NotifyUpdateRunnable implements Runnable {
    final ProgressTimerTask2 timerTask;

    NotifyUpdateRunnable(ProgressTimerTask2 progressTimerTask) {
        timerTask = progressTimerTask;
    }

    @Override
    public void run() {
        timerTask.owner.notifyDataSetChanged();
    }
}
