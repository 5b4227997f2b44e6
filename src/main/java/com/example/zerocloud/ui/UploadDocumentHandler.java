/*
 * Redraws the document file list when message 98 arrives; all other what values are ignored, so a
 * refresh must be requested with 98.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

class UploadDocumentHandler extends Handler {
    final GroupUploadDocumentActivity activity;

    UploadDocumentHandler(GroupUploadDocumentActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 98:
                activity.fileAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}
