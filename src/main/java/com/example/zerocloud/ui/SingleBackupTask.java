/*
 * Background job that starts a single transfer of one backup entry to path on the current group,
 * observed by the activity, and blocks until it ends. A completed transfer sends what 2 with the
 * entry's index in arg1 and the result in obj. Any other final state sends what -1 with the
 * result.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.upload.SingleDownloadTask;

class SingleBackupTask implements BackgroundTask {

    final ContactActivity activity;

    SingleBackupTask(ContactActivity activity, FileEntry fileEntry, String path, int index){
        this.activity = activity;
        this.entry = fileEntry;
        this.path = path;
        this.index = index;
    }

    final FileEntry entry;
    final String path;
    final int index;

    @Override
    public void execute() {

        // The current group comes from the application's sessionConfig, not from activity.client.
        SingleDownloadTask downloadTask = UILApplication.getInstance().sessionConfig.getCurrentGroup().startSingleUpload("", entry, path, null);
        downloadTask.addObserver(activity);
        downloadTask.await();

        if(downloadTask.state == TaskState.Completed){
            Message message = new Message();
            message.what = 2;
            message.arg1 = index;
            message.obj = downloadTask.result;
            activity.handler.sendMessage(message);
        }else{
            Message message = new Message();
            message.what = -1;
            message.obj = downloadTask.result;
            activity.handler.sendMessage(message);
        }
    }
}
