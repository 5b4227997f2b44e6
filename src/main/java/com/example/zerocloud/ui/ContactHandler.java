/*
 * Applies the contact screen's background results to the activity on the main thread. what 1
 * replaces the list of server backups, 0 adds one finished backup, and -1 reports an error code.
 * what 2 starts a restore task chosen by arg1, and 3 closes the dialog after a restore. what 99
 * refreshes backupItems from the client and starts a contact backup.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

import java.util.List;

class ContactHandler extends Handler {

    final ContactActivity activity;

    ContactHandler(ContactActivity activity){
        this.activity = activity;
    }



    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {

        ResultCode resultCode;

        switch (msg.what) {

            // Comes from LoadContactsTask with the FileEntry list. Clearing and then adding keeps
            // the same list instance. The centered title is hidden only when the list is
            // non-empty.
            case 1:
                activity.serverContacts.clear();
                activity.serverContacts.addAll((List<FileEntry>) msg.obj);
                activity.loadingDialog.dismiss();
                if(activity.serverContacts.size() > 0){
                    activity.centerTitle.setVisibility(View.GONE);
                }

                activity.stopPullRefresh();

                activity.contactAdapter.notifyDataSetChanged();
                break;

            case 2:
                activity.loadingDialog.setMessage(activity.getString(R.string.gp_text_tobackup));

                // arg1 0 runs DeleteCheckTask, which checks write access to contacts before
                // restoring; any other value runs DeleteTask directly.
                if(msg.arg1 == 0){
                    activity.connectionThread.addTask(new DeleteCheckTask(this));
                }else{
                    activity.connectionThread.addTask(new DeleteTask(this));
                }

                Logger.logWarn("", "");
                break;

            case 3:
                activity.loadingDialog.dismiss();

                int deleteAll = msg.arg1;
                int deleteEmptyName = msg.arg2;
                break;

            // Comes after a completed upload with the new FileEntry. A failure in splitBackupName
            // is only printed, so the entry is still added and shown.
            case 0:
                activity.loadingDialog.dismiss();
                FileEntry fileEntry = (FileEntry)msg.obj;
                ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_backup_complete));

                try {
                    activity.splitBackupName(fileEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.serverContacts.add(fileEntry);

                if(activity.centerTitle.getVisibility() == View.VISIBLE)
                    activity.centerTitle.setVisibility(View.GONE);
                activity.contactAdapter.notifyDataSetChanged();
                break;

            // msg.obj can be null: LoadContactsTask's catch sends -1 with no obj, and the tasks
            // pass a null code when a call throws.
            case -1:
                activity.loadingDialog.dismiss();
                resultCode = (ResultCode)msg.obj;
                activity.stopPullRefresh();
                activity.handleErrorCode(resultCode, activity);
                break;

            // ContactBackupTask passes activity.backupItems to the upload, so they are refreshed
            // from the client before the backup starts.
            case 99:
                activity.backupItems = activity.client.getBackupItems();
                try {
                    activity.startContactBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
