/*
 * Downloads the selected entry into downloadDir under its fileName and waits for the download to
 * end. It posts what 1 with the local File on SUCCESS, or what -1 with the download's result code
 * otherwise. ResultHandler turns that file into a Folder and opens PwdDetailActivity.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.SingleDownloadTask;
import com.example.zerocloud.ui.BackgroundTask;

import java.io.File;

class OpenItemTask implements BackgroundTask {
    final PwdSubClassActivity activity;
    OpenItemTask(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void execute() {
        File targetFile = new File(activity.downloadDir,
                activity.selectedItem.fileName);
        String path = targetFile.getPath();
        SingleDownloadTask downloadTask = UILApplication.getInstance().sessionConfig.getDownloader().startSingleUpload("PP",
                activity.selectedItem, path, null);
        // The activity observes the download; its update method ignores the notifications.
        downloadTask.addObserver(activity);
        // await blocks this thread until the download finishes, so result is read only after it is
        // set.
        downloadTask.await();
        if (downloadTask.result == ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = targetFile;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = downloadTask.result;
            activity.handler.sendMessage(msg);
        }
    }
}
