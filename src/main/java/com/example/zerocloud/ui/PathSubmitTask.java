/*
 * Prepares a folder in the background in two steps, verify and then load. It stops at the first
 * step whose result is not SUCCESS and sends code -1 with that code. When both succeed it wraps
 * the folder in a new FileEntry as the activity's current item and sends code 3, which makes the
 * handler show its list.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.model.FileEntry2;

class PathSubmitTask implements BackgroundTask {
    private final FileEntry2 folder;
    private final ChoicePathActivity activity;

    PathSubmitTask(ChoicePathActivity activity, FileEntry2 folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public void execute() {
        ResultCode resultCode = null;
        try {
            resultCode = folder.verify("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A thrown exception leaves resultCode null, which is treated as failure.
        if (resultCode != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.obj = resultCode;
            msg.what = -1;
            activity.handler.sendMessage(msg);
        } else {
            try {
                resultCode = folder.load("", false);
            } catch (Exception e) {
                e.printStackTrace();
                // Reset to null so that a failed load cannot carry over the SUCCESS from verify.
                resultCode = null;
            }

            if (resultCode != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.obj = resultCode;
                msg.what = -1;
                activity.handler.sendMessage(msg);
            } else {
                // currentItem is replaced before the message is sent, so the handler's code 3 step
                // reads the new item.
                activity.currentItem = new FileEntry();
                activity.currentItem.state = folder;
                activity.currentItem.setSelected(false);
                // state is the folder object itself, so its id and name already hold these values.
                // The entry's own name and modifiedDate are copied from the folder.
                activity.currentItem.state.id = folder.id;
                activity.currentItem.state.name = folder.name;
                activity.currentItem.name = folder.name;
                activity.currentItem.modifiedDate = folder.modifiedDate;

                Message msg = new Message();
                msg.what = 3;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
