/*
 * Applies rename results on the thread whose looper the handler was created on. On 1 it stores the
 * nickname field's text as the selected user's name and refreshes the list; on -1 it hands the
 * result code to the activity's error handling.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class GroupUsersHandler extends Handler {
    final GroupUsersActivity activity;
    
    GroupUsersHandler(GroupUsersActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Cast before the switch, so every message sent here must carry a ResultCode or null in
        // obj.
        ResultCode e = (ResultCode) msg.obj;
        switch (msg.what) {
        case 1:
            // The new name is read from the input field when the message is handled, not sent with
            // the message.
            activity.selectedUser.setName(activity.nicknameInput.getText().toString());
            activity.adapter.notifyDataSetChanged();
            break;
        case -1:
            activity.handleErrorCode(e, activity);
            break;
        default:
            break;
        }
    }
}
