package com.example.zerocloud.ui.thirdverify;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

// Handles the result posted by SetPwdSubmitTask.
class SetPwdHandler extends Handler {
    final SetPwdActivity activity;

    SetPwdHandler(SetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * -1 failure: the dialog closes and the code is reported. 1 success: the new password is
     * stored, as the export screen logs in with it, and the export screen opens.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1: {
                activity.loadingDialog.dismiss();
                activity.handleErrorCode((ResultCode) msg.obj, activity);
                break;
            }
            case 1: {
                activity.loadingDialog.dismiss();
                activity.appConfig.setPwd(activity.newPwd);
                activity.openOutputCer();
                break;
            }
        }
    }
}
