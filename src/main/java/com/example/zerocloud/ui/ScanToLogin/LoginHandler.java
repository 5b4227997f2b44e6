/*
 * Runs on the thread that created it and applies background task results to the scan-to-login
 * screen, keyed by msg.what: 0 comes from LoginInfoTask, 1 from AllowLoginTask, and -1 from either
 * on failure.
 */
package com.example.zerocloud.ui.ScanToLogin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.zerocloud.prot.result.ResultCode;

class LoginHandler extends Handler {
    final ScanToLoginActivity activity;

    LoginHandler(ScanToLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.loadingDialog.dismiss();
                // On success, RESULT_OK is reported to whoever started the activity for a result,
                // and then the activity closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 0:
                activity.scanLayout.setVisibility(View.VISIBLE);
                // The time shown is the moment the reply arrived on this device.
                activity.showLoginInfo(System.currentTimeMillis(), activity.loginInfoRequest.label, activity.loginInfoRequest.flag);
                activity.loadingDialog.dismiss();
                break;
            case -1:
                activity.loadingDialog.dismiss();
                ResultCode errorCode = (ResultCode) msg.obj;
                // A QR timeout gets its own dialog, and every other code goes to handleErrorCode.
                if (errorCode == ResultCode.QRCODE_TIMEOUT) {
                    try{
                        activity.showQrTimeoutDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    activity.handleErrorCode(errorCode,activity);
                }
                break;
            default:
                break;
        }

    }
}
