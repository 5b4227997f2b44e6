/*
 * Handles the create-group result on the main thread. what 0 reloads the groups in Fragment_group,
 * then finishes the activity and dismisses the loading dialog. what -1 dismisses the dialog and
 * passes the ResultCode in msg.obj to handleErrorCode.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;

class CreateGroupHandler extends Handler {

    final CreateGroupActivity activity;

    CreateGroupHandler(CreateGroupActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        ResultCode resultCode = (ResultCode)msg.obj;

        switch (msg.what) {

            case 0:

                //群创建完成
                Logger.logWarn("debug", "GroupId -- " + activity.groupInfo.getGroupId());

                // A failed reload, such as a null Fragment_group.instance, is only printed, so the
                // activity still finishes.
                try {
                    Fragment_group.instance.loadGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.finish();
                activity.loadingDialog.dismiss();
                break;

            case -1:
                activity.loadingDialog.dismiss();
                activity.handleErrorCode(resultCode, activity);
                break;

        }
    }
}
