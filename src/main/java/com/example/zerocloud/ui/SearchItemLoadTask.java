/*
 * Opens and lists a remote item in the background, then wraps it in a new FileEntry stored as the
 * activity's current entity. If open or list fails or throws, -1 with the code (null after an
 * exception) goes to the handler and currentEntity is left as it was; on success 1 is sent so the
 * handler can show the entry.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;

class SearchItemLoadTask implements BackgroundTask {
    final SearchActivity activity;
    final FileEntry2 item;

    SearchItemLoadTask(SearchActivity searchActivity, FileEntry2 fileEntry2) {
        this.activity = searchActivity;
        this.item = fileEntry2;
    }

    @Override
    public void execute() {
        ResultCode resultCode;
        ResultCode resultCode2;
        try {
            resultCode = this.item.open("");
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = null;
        }
        if (resultCode != ResultCode.SUCCESS) {
            Message message = new Message();
            message.obj = resultCode;
            message.what = -1;
            this.activity.handler.sendMessage(message);
            return;
        }
        try {
            resultCode2 = this.item.list("", false);
        } catch (Exception e2) {
            e2.printStackTrace();
            resultCode2 = null;
        }
        if (resultCode2 != ResultCode.SUCCESS) {
            Message message2 = new Message();
            message2.obj = resultCode2;
            message2.what = -1;
            this.activity.handler.sendMessage(message2);
            return;
        }
        // currentEntity is set on this background thread before message 1 is sent, so the handler
        // reads the new entry.
        this.activity.currentEntity = new FileEntry();
        this.activity.currentEntity.state = this.item;
        // With isSelected false, a later tap on this entry goes to onRemoteResult in the item
        // click listener.
        this.activity.currentEntity.setSelected(false);
        this.activity.currentEntity.state.key = this.item.key;
        this.activity.currentEntity.state.name = this.item.name;
        this.activity.currentEntity.name = this.item.name;
        this.activity.currentEntity.length = this.item.size;
        Message message3 = new Message();
        message3.what = 1;
        this.activity.handler.sendMessage(message3);
    }
}
