/*
 * Reads the verification answer typed in addGroupMsgEdit, shows a toast and keeps the dialog open
 * when it is blank, otherwise asks the activity to set the answerAdministrator permission with
 * that answer and closes addGroupDialog.
 */
package com.example.zerocloud.ui;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.utils.ToastUtil;

class SubmitVerifyAnswerClickListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    SubmitVerifyAnswerClickListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String strContent = activity.addGroupMsgEdit.getText().toString();
        // Whitespace-only input such as "  " trims to "" and is rejected; the return keeps
        // addGroupDialog open.
        if(strContent== null || "".equals(strContent.trim())){
            ToastUtil.showToast(activity,activity.getString(R.string.gp_verifychoice_input_verify));
            return;
        }

        // Sends the text untrimmed, so leading and trailing spaces go with the answer.
        activity.changePermission(MemberPermission.answerAdministrator,strContent);
        activity.addGroupDialog.dismiss();
    }
}
