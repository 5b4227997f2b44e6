/*
 * Fetches the details of a scanned login request using its randomKey, then posts what 0 on SUCCESS
 * or what -1 with the ResultCode to the activity's handler.
 */
package com.example.zerocloud.ui.ScanToLogin;

import android.os.Message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.RawDataResponse;
import com.example.zerocloud.ui.BackgroundTask;

class LoginInfoTask implements BackgroundTask {
    final ScanToLoginActivity activity;

    LoginInfoTask(ScanToLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The response object is stored on the activity before the call so that LoginHandler can
        // read its label and flag once what 0 arrives.
        activity.loginInfoRequest = new RawDataResponse(activity.randomKey);
        ResultCode errorCode = null;
        try{
            errorCode  = activity.sessionManager.getSession().requestLoginInfo(activity.loginInfoRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (errorCode != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = errorCode;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = errorCode;
            activity.handler.sendMessage(msg);
        }
    }
}
