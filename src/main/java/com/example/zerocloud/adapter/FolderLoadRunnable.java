/*
 * Worker-thread task that loads the adapter's selected folder and posts the outcome to the
 * adapter's handler: what 0 with the loaded state object on success, what -1 with the result code
 * otherwise.
 */
package com.example.zerocloud.adapter;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class FolderLoadRunnable implements Runnable {
    final FileListAdapter adapter;

    FolderLoadRunnable(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void run() {
        ResultCode folderLoadResult = null;
        try {
            folderLoadResult = adapter.items.get(adapter.selectedPosition).state.load("WP", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves the result null, which is reported as a failure carrying a null
        // code.
        if (folderLoadResult != ResultCode.SUCCESS) {
            Message failureMessage = new Message();
            failureMessage.obj = folderLoadResult;
            failureMessage.what = -1;
            adapter.handler.sendMessage(failureMessage);
            return;
        }
        Message successMessage = new Message();
        successMessage.obj = adapter.items.get(adapter.selectedPosition).state;
        successMessage.what = 0;
        adapter.handler.sendMessage(successMessage);
    }
}
