/*
 * Posted to the contact screen's handler when a backup finds no local contacts. It dismisses the
 * loading dialog, then shows the contact dialog.
 */
package com.example.zerocloud.ui;

class BackupDoneRunnable implements Runnable {

    final com.example.zerocloud.ui.ContactBackupTask task;

    BackupDoneRunnable(ContactBackupTask task){
        this.task = task;
    }

    public void run() {
        task.activity.loadingDialog.dismiss();
        task.activity.showContactDialog();
    }
}
