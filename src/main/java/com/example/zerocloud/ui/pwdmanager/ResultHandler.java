/*
 * Applies background task results on the activity's handler thread, choosing the action by
 * msg.what. -1 shows an error, 0 shows the loaded entries, 1 opens a downloaded entry in
 * PwdDetailActivity, and 2 drops a deleted entry from the list. Any other code, such as 3, has no
 * case here and does nothing.
 */
package com.example.zerocloud.ui.pwdmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.data.Folder;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.File;

class ResultHandler extends Handler {
    final PwdSubClassActivity activity;
    ResultHandler(PwdSubClassActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                activity.loadingDialog.dismiss();
                activity.stopListRefresh();
                // obj is the task's ResultCode, or null when the task's call threw.
                ResultCode result = (ResultCode) msg.obj;
                activity.handleErrorCode(result, activity);
                break;
            case 0:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // Mode 1 sorts descending by sortKey. currentFolder.children is sorted in place,
                // then copied into items.
                activity.sortItems(activity.currentFolder.children, 1);
                // The adapter is created on the first successful load and only notified after
                // that; it wraps items, which sortItems refills in place.
                if (activity.adapter == null) {
                    activity.adapter = new PwdFileAdapter(activity, activity.items);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
                activity.stopListRefresh();
                break;
            case 1:
                activity.loadingDialog.dismiss();
                File tempFile = (File) msg.obj;
                // The downloaded file becomes a Folder, and the entry id of each block of
                // selectedItem is added to its child ids in block order.
                Folder p = activity.readEntity(tempFile);
                FileEntry e = activity.selectedItem;
                for (FileBlock fb : e.blocks) {
                    p.getChildIds().add(fb.entry.id);
                }
                Intent intent = new Intent(activity, PwdDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entityPwd", p);
                intent.putExtras(bundle);
                // Request code 0 makes onActivityResult treat the return as an edit of an existing
                // entry.
                activity.startActivityForResult(intent, 0);
                break;
            case 2:
                // Removes the selectedItem the delete task used, so it must not change while that
                // task runs. By identity (FileEntry.equals compares names), so an edited entry's
                // namesake replacement stays.
                activity.items.removeIf(item -> item == activity.selectedItem);
                activity.adapter.notifyDataSetChanged();
                activity.loadingDialog.dismiss();
        }
    }
}
