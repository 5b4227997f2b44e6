/*
 * Second half of BaseActivityLoadTask: passes the lastError that the task stored, with the task's
 * context, to handleErrorCode.
 */
package com.example.zerocloud.ui;

class BaseActivityUpdateRunnable implements Runnable {
    final BaseActivityLoadTask task;

    BaseActivityUpdateRunnable (BaseActivityLoadTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.activity.handleErrorCode(task.activity.lastError, task.context);
    }
}
