/*
 * Receives folder-load results from FolderLoadRunnable on this handler's thread. what 0 carries
 * the loaded folder: an empty folder shows a toast, and any other folder opens the folder dialog
 * and then fills in its statistics, in that order because showFolderInfo creates the views and
 * list that updateFolderStats writes to. what -1 carries the failure code. Both paths dismiss the
 * loading dialog, and the success path also collapses the selected row.
 */
package com.example.zerocloud.adapter;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.model.FileEntry2;

class FolderHandler extends Handler {
    final FileListAdapter adapter;

    FolderHandler(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                adapter.loadingDialog.dismiss();
                FileEntry2 folderEntry = (FileEntry2) message.obj;
                if (folderEntry.files.size() == 0) {
                    ToastUtil.showToast(adapter.context,
                            adapter.context.getString(R.string.gp_toast_nofile_infolder));
                    adapter.selectedPosition = -1;
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.showFolderInfo(folderEntry);
                try {
                    adapter.updateFolderStats(folderEntry.files);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
                break;
            case -1:
                adapter.loadingDialog.dismiss();
                ResultCode errorCode = (ResultCode) message.obj;
                break;
        }
    }
}
