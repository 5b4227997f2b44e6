/*
 * Sets the loading dialog text from the activity's progress fields: a progressMessage of "backup"
 * with a progressValue of 5 gives the gp_text_ing string followed by "backup(5)...".
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.R;

class ProgressTextRunnable implements Runnable {

    final ContactActivity activity;

    ProgressTextRunnable(ContactActivity activity){
        this.activity = activity;
    }

    public void run() {
        activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_ing) + activity.progressMessage + "(" + activity.progressValue + ")...");
    }
}
