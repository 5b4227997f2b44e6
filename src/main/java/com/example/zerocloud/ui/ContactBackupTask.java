/*
 * Background job that uploads the activity's local contacts as a backup. If no contacts are cached
 * it loads them; otherwise it shows progress for the cached count. With no contacts it posts
 * BackupDoneRunnable. Otherwise it packs them into an EntryListPacket, starts an upload named "CP"
 * on the current group and blocks until it ends. It then reports to the activity's handler: what 0
 * with the file info on completion, what -1 with the result otherwise.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.enums.ClientPlatform;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.message.EntryListPacket;
import com.example.zerocloud.prot.upload.UploadTask;

class ContactBackupTask implements BackgroundTask {

    final com.example.zerocloud.ui.ContactActivity activity;

    ContactBackupTask(ContactActivity activity){
        this.activity = activity;
    }

    @Override
    public void execute() {

        if(activity.localContacts == null){
            activity.localContacts = activity.idQuery.loadContacts(0);
        }else{
            activity.showProgress(activity.localContacts.size(), activity.getString(R.string.gp_text_backup));
        }

        if(activity.localContacts.size() == 0){
            activity.handler.post(new BackupDoneRunnable(this));
        }else{
            // Appends "&N#count", where N is ClientPlatform.Android's ordinal, so 12 contacts add
            // "&N#12". Each run appends again to the same rawText.
            activity.rawText += "&" + ClientPlatform.Android.ordinal() + "#" + activity.localContacts.size();
            EntryListPacket entryListPacket = new EntryListPacket(activity.localContacts, activity.rawText);
            try {

                String contactInfo = entryListPacket.saveEntries();
                final UploadTask task = activity.client.getCurrentGroup().startUpload("CP", contactInfo, activity.client.getCurrentGroup(), null, activity.backupItems, false, false);
                task.addObserver(activity);
                // await blocks this worker until the upload ends, so state, fileInfo and result
                // are read only after it finishes.
                task.await();

                if(task.state == TaskState.Completed){
                    Message message = new Message();
                    message.what = 0;
                    message.obj = task.fileInfo;
                    activity.handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = -1;
                    message.obj = task.result;
                    activity.handler.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
