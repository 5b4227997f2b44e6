/*
 * Background task that makes a given GroupProtocol session the activity's current folder. It
 * copies the session's lists onto the activity, wraps the session in a new FileEntry as its state,
 * and posts what 0 to the activity's handler.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.group.GroupProtocol;

class YunLoginCallback
    implements BackgroundTask
{
    final SendYunFileActivity activity;
    final GroupProtocol session;

    YunLoginCallback(SendYunFileActivity sendyunfileactivity, GroupProtocol groupprotocol)
    {
        activity = sendyunfileactivity;
        session = groupprotocol;
    }

    @Override
    public void execute()
    {
        activity.dirList = session.dirList;
        activity.fileList = session.fileList;
        activity.currentEntry = new FileEntry();
        activity.currentEntry.state = session;
        activity.currentEntry.setSelected(false);
        // state is the session itself, so setting folderId and name here assigns each field to
        // itself; only the entry's own name and date are newly set.
        activity.currentEntry.state.folderId = session.folderId;
        activity.currentEntry.state.name = session.name;
        activity.currentEntry.name = session.name;
        activity.currentEntry.modifiedDate = session.modifiedDate;
        // These assignments put the session's own lists back into it, because activity.dirList and
        // activity.fileList were taken from the session just above.
        activity.currentEntry.state.dirList = activity.dirList;
        activity.currentEntry.state.fileList = activity.fileList;
        Message message = new Message();
        // Code 0 makes YunHandler jump to the root entry.
        message.what = 0;
        activity.handler.sendMessage(message);
    }
}
