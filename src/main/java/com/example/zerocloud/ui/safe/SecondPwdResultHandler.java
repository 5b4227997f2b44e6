/*
 * Reacts to PwdCheckTask's messages on the handler's thread. what 1 records that a second password
 * exists and finishes the activity with RESULT_OK and a true "result" extra. what -1 closes the
 * loading dialog and passes the code to the activity's error handling.
 */
package com.example.zerocloud.ui.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;

class SecondPwdResultHandler extends Handler {
    final SecondPwdActivity activity;

    SecondPwdResultHandler(SecondPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.userSettings.setHasSecondPwd(true);
                Intent intent = new Intent();
                intent.putExtra("result", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case -1:
                activity.loadingDialog.dismiss();
                activity.handleErrorCode((ResultCode) msg.obj, activity);
                break;
        }
    }
}
