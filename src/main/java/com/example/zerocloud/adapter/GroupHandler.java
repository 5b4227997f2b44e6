package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;

/**
 * Applies per-group file results to ChatAdapter. groupUploads and groupDownloads must hold
 * a list for adapter.groupId, and each message pops that list's head.
 */
class GroupHandler extends Handler {
    final ChatAdapter adapter;

    GroupHandler(ChatAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                ResultCode result = (ResultCode) msg.obj;
                BaseActivity.currentInstance.handleErrorCode(result, this.adapter.context);
                return;
            case 1:
                this.adapter.notifyDataSetChanged();
                return;
            case 2:
                // A detail finished. Pop its queue entry, reset the file's state and the progress,
                // and set uploadIdle.
                if (GlobalState.groupUploads.get(this.adapter.groupId).size() > 0) {
                    GlobalState.groupUploads.get(this.adapter.groupId).remove(0);
                }
                GroupFile detail = (GroupFile) msg.obj;
                detail.state = -1;
                detail.loadingDetail = false;
                this.adapter.progressValue = 0;
                if (GlobalState.groupUploads.get(Long.valueOf(this.adapter.groupId)).size() == 0) {
                }
                this.adapter.uploadIdle = true;
                this.adapter.notifyDataSetChanged();
                return;
            case 3:
                // A download finished. Pop its queue entry and store download state 1 in the
                // database so the state outlives this list.
                if (GlobalState.groupDownloads.get(this.adapter.groupId).size() > 0) {
                    GlobalState.groupDownloads.get(this.adapter.groupId).remove(0);
                }
                GroupFile file = (GroupFile) msg.obj;
                file.downloading = false;
                this.adapter.downloadProgress = 0;
                file.state = -1;
                file.downloadState = 1;
                this.adapter.database.updateGroupMessageFileHasDown(file.groupId, file.fileId, 1);
                this.adapter.database.updateGroupFileHasDown(file.groupId, file.fileId, 1);
                this.adapter.downloadIdle = true;
                this.adapter.notifyDataSetChanged();
                return;
            case 4:
                // An upload failed. Its queue entry is still popped so later entries can
                // proceed.
                if (GlobalState.groupUploads.get(this.adapter.groupId).size() > 0) {
                    GlobalState.groupUploads.get(this.adapter.groupId).remove(0);
                }
                ResultCode result2 = (ResultCode) msg.obj;
                BaseActivity.currentInstance.handleErrorCode(result2, this.adapter.context);
                this.adapter.notifyDataSetChanged();
                return;
            case 5:
                // A download failed. Its queue entry is popped and the result is shown.
                if (GlobalState.groupDownloads.get(this.adapter.groupId).size() > 0) {
                    GlobalState.groupDownloads.get(this.adapter.groupId).remove(0);
                }
                ResultCode result3 = (ResultCode) msg.obj;
                BaseActivity.currentInstance.handleErrorCode(result3, this.adapter.context);
                this.adapter.downloadIdle = true;
                this.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}
