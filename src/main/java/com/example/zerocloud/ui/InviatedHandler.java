/*
 * Applies the list-loading results on the handler's thread. Message 0 stores the list on the
 * activity and shows it; message -1 passes its result code to the activity's error handling.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.List;

class InviatedHandler extends Handler {
    final InviatedActivity activity;
    
    InviatedHandler(InviatedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // Unchecked cast; in the code here only the loading task's message 0 puts a list of
            // GroupUser in obj.
            activity.invitations = (List<GroupUser>) msg.obj;
            activity.showInvitations(activity.invitations);
            break;
        case -1:
            ResultCode e = (ResultCode) msg.obj;
            activity.handleErrorCode(e, activity);
            break;
        default:
            break;
        }
    }

}
