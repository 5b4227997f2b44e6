/*
 * ProgressTask posts this through the adapter's handler, so notifyDataSetChanged runs on the
 * handler's thread, not the timer's.
 */
package com.example.zerocloud.adapter;

class NotifyRunnable2 implements Runnable {
    final ProgressTask task;

    NotifyRunnable2(ProgressTask progressTask) {
        this.task = progressTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.adapter.notifyDataSetChanged();
    }
}
