/*
 * Worker thread that builds a GroupProtocol for the activity's server, connects, and loads the
 * root listing. On success it turns the protocol itself into the state of a new root FileEntry.
 * Any failure posts what -1 with the code in obj, including a null code left by an exception;
 * success posts 7. The activity's protocol, lists, rootEntry and currentEntry are written from
 * this thread before the message is sent.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.group.GroupProtocol;
import com.example.zerocloud.prot.result.ResultCode;

class YunLoadThread extends Thread
{
    final SendYunFileActivity activity;

    YunLoadThread(SendYunFileActivity sendyunfileactivity)
    {
        activity = sendyunfileactivity;
    }

    @Override
    public void run()
    {
        ResultCode listresult = null;
        // The protocol is stored on the activity before connecting, so it stays there even when
        // the connection fails.
        activity.protocol = new GroupProtocol(activity.server);
        ResultCode resultcode;
        try
        {
            resultcode = activity.protocol.connect("WP");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            resultcode = null;
        }
        if(resultcode != ResultCode.SUCCESS)
        {
            Message message = new Message();
            message.obj = resultcode;
            message.what = -1;
            activity.handler.sendMessage(message);
        } else
        {
            try
            {
                listresult = activity.protocol.loadFiles("WP", false);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // A thrown loadFiles leaves listresult null, which takes this failure branch.
            if(listresult != ResultCode.SUCCESS)
            {
                Message message1 = new Message();
                message1.obj = listresult;
                message1.what = -1;
                activity.handler.sendMessage(message1);
            } else
            {
                // The activity now refers to the protocol's own list objects.
                activity.dirList = activity.protocol.dirList;
                activity.fileList = activity.protocol.fileList;
                activity.rootEntry = new FileEntry();
                // The root's state is the loader itself, so the fields below are written onto it,
                // not onto a copy.
                activity.rootEntry.state = activity.protocol;
                activity.rootEntry.setSelected(false);
                // folderId 0 and the app_root string are written into the protocol, replacing
                // whatever values it held.
                activity.rootEntry.state.folderId = 0L;
                activity.rootEntry.state.name = activity.getString(R.string.app_root);
                // state and protocol are one object, so protocol.name already holds the app_root
                // string set just above, and the entry's name becomes that string.
                activity.rootEntry.name = activity.protocol.name;
                activity.rootEntry.modifiedDate = activity.protocol.modifiedDate;
                // These two lines write the same lists back into the protocol, since state and
                // protocol are one object.
                activity.rootEntry.state.dirList = activity.dirList;
                activity.rootEntry.state.fileList = activity.fileList;
                // The root becomes current before the message is posted, so the handler finds both
                // fields set.
                activity.currentEntry = activity.rootEntry;
                Message message2 = new Message();
                message2.what = 7;
                activity.handler.sendMessage(message2);
            }
        }
    }
}
