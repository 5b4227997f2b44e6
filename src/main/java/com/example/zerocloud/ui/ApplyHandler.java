/*
 * Turns result messages from background work into updates on the application screen. Codes 1 and 2
 * mark the message as handled (state 1), flag it through the data manager, return result -1
 * (Activity.RESULT_OK) and close the screen; only code 1 also reloads the group list. Code -1
 * carries a ResultCode in obj: ALREADY_PROCESSED is closed out like a success, and any other code
 * goes to the activity's error handling.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.prot.result.ResultCode;

class ApplyHandler extends Handler {
    final ApplyActivity activity;

    ApplyHandler(ApplyActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // The cast runs before the switch for every what value, so every message sent here must
        // carry a ResultCode or null in obj.
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what) {
            case 1:
                ApplyActivity.processing = true;
                activity.message.setState(1);
                activity.dataManager.markMessageNeedDeal(activity.message);
                activity.setResult(-1);
                activity.finish();
                // Fragment_group.instance is a static reference, and the reload runs after
                // finish() has been called.
                Fragment_group.instance.loadGroups();
                return;
            case 2:
                ApplyActivity.processing = true;
                activity.message.setState(1);
                activity.dataManager.markMessageNeedDeal(activity.message);
                activity.setResult(-1);
                activity.finish();
                return;
            case -1:
                // If the server reports the application as already handled, it is closed out like
                // a success so the message does not stay pending.
                if (rc == ResultCode.ALREADY_PROCESSED) {
                    ApplyActivity.processing = true;
                    activity.message.setState(1);
                    activity.dataManager.markMessageNeedDeal(activity.message);
                    activity.setResult(-1);
                    activity.finish();
                    return;
                }
                activity.handleErrorCode(rc, activity);
                return;
            default:
                return;
        }
    }
}
