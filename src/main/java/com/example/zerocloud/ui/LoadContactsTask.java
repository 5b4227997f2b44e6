/*
 * Background job that fetches the list of contact backups stored in the current group. It sends a
 * MemberListPacket for the group with the name "CP", the name ContactBackupTask uploads under, and
 * the flag set. Each returned MemoSummary becomes a FileEntry, and the list is posted to the
 * activity's handler as what 1. A code other than SUCCESS is posted as what -1 with that code.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.message.MemberListPacket;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.MemoSummary;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

class LoadContactsTask implements BackgroundTask {

    final ContactActivity activity;

    LoadContactsTask(ContactActivity activity){
        this.activity = activity;
    }

    @Override
    public void execute() {

        try {
            MemberListPacket memberListPacket = new MemberListPacket();
            memberListPacket.setGroupId(activity.client.getCurrentGroup().groupId);
            memberListPacket.setName("CP");
            memberListPacket.setFlag(true);
            ResultCode code = activity.client.getRequestSender().send(memberListPacket);

            if(code != ResultCode.SUCCESS){
                Message message = new Message();
                message.what = -1;
                message.obj = code;
                activity.handler.sendMessage(message);
            }else{
                MemoSummary[] items = memberListPacket.getMembers();

                List<FileEntry> list = new ArrayList<FileEntry>();

                // A failed conversion is printed and leaves the entry null, yet it is still added.
                // Failures in splitBackupName are also only printed, so the list has one element
                // per returned summary.
                for(int i=0;i< items.length;i++){

                    Exception ex = null;

                    FileEntry entry = null;
                    try {
                        entry = activity.client.getCurrentGroup().toFileInfo(items[i]);
                    } catch (Exception e) {
                        ex = e;
                    }

                    if(ex != null)
                        ex.printStackTrace();
                    try {
                        activity.splitBackupName(entry);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                    list.add(entry);
                }

                Message message = new Message();
                message.what = 1;
                // ContactHandler case 1 puts the list in place on the UI thread.
                message.obj = list;
                activity.handler.sendMessage(message);
            }

        } catch (Exception e) {
            // Any other exception sends what -1 with no obj, so the handler receives a null
            // ResultCode.
            e.printStackTrace();
            Message message = new Message();
            message.what = -1;
            activity.handler.sendMessage(message);
        }
    }
}
