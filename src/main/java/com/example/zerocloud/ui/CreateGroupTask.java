/*
 * Background job that copies the group fields entered on CreateGroupActivity into a new GroupInfo,
 * kept on the activity. It sends the GroupInfo to the client's createGroup with the activity's
 * extra and default flags. The outcome goes to the activity's resultHandler: what 0 for SUCCESS,
 * what -1 otherwise, with the code in obj.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.result.ResultCode;

class CreateGroupTask implements BackgroundTask {

    final CreateGroupActivity activity;

    CreateGroupTask(CreateGroupActivity activity){
        this.activity = activity;
    }

    @Override
    public void execute() {

        activity.groupInfo = new GroupInfo();
        activity.groupInfo.setName(activity.groupName);
        activity.groupInfo.setNote(activity.groupNote);
        activity.groupInfo.setType(activity.groupType);
        activity.groupInfo.setGroupId(activity.groupId);
        activity.groupInfo.setMembers(activity.groupMembers);
        activity.groupInfo.setPermission(activity.groupPermission);
        activity.groupInfo.question = activity.groupQuestion;

        // Stays null if createGroup throws, so an exception is reported as what -1 with a null
        // code.
        ResultCode resultCode = null;

        try {
            resultCode = activity.client.createGroup(activity.groupInfo, activity.extra, CreateGroupActivity.defaultFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any code other than SUCCESS, null included, counts as a failure. groupInfo is set before
        // either message, and CreateGroupHandler reads its id on success.
        if(resultCode != ResultCode.SUCCESS){
            Message message = new Message();
            message.what = -1;
            message.obj = resultCode;
            activity.resultHandler.sendMessage(message);
        }else{
            Message message = new Message();
            message.what = 0;
            message.obj = resultCode;
            activity.resultHandler.sendMessage(message);
        }
    }
}
