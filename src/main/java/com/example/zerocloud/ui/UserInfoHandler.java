/*
 * Applies results for the group member profile screen. Code 1 shows the loaded profile. Code 2
 * flips the member between administrator and ordinary, then updates the button label and the
 * settings screen. Code 3 sets userType to 1 and leaves the screen, and code -1 reports the
 * ResultCode.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.prot.result.ResultCode;

class UserInfoHandler extends Handler {
    final GroupUserInfoActivity activity;

    UserInfoHandler(GroupUserInfoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // The cast runs for every what value, so senders must put a ResultCode or null in obj.
        ResultCode rc = (ResultCode) msg.obj;
        switch (msg.what) {
            case 1:
                try {
                    activity.showProfileDetails();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                // The flip relies on the server call having just succeeded: any role other than
                // administrator becomes administrator, and the button then offers the reverse
                // action.
                if (activity.user.getRole() == MemberRole.administrator) {
                    activity.user.setRole(MemberRole.ordinary);
                    activity.setManagerButton.setText(activity.getString(R.string.gp_text_setadmin));
                } else {
                    activity.user.setRole(MemberRole.administrator);
                    activity.setManagerButton.setText(activity.getString(R.string.gp_text_canceladmin));
                }
                try {
                    // GroupSettingActivity.instance is static. If the update throws, the error is
                    // printed and the local role change is kept.
                    GroupSettingActivity.instance.updateSelfRole(activity.user.getRole());
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case -1:
                activity.handleErrorCode(rc, activity);
                return;
            case 3:
                activity.userType = 1;
                activity.onBackPressed();
                return;
            default:
                return;
        }
    }
}
