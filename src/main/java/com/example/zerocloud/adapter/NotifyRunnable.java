/*
 * Posted by ProgressTimerTask so that notifyDataSetChanged runs on the handler's thread.
 */
package com.example.zerocloud.adapter;

class NotifyRunnable implements Runnable {
        final ProgressTimerTask task;

        NotifyRunnable(ProgressTimerTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.adapter.notifyDataSetChanged();
        }
    }
