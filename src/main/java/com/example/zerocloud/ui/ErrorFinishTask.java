/*
 * Timer task that finishes the error activity when it fires; it runs on the Timer's thread, not
 * the main thread.
 */
package com.example.zerocloud.ui;

import java.util.TimerTask;

class ErrorFinishTask extends TimerTask {
    final ErrorActivity activity;

    ErrorFinishTask(final ErrorActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
