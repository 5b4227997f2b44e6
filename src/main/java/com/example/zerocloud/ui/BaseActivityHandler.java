/*
 * Maps status messages to UI actions by msg.what. For -1 it shows the shared timeout dialog or
 * logs the ResultCode. For 0 and 1 it only logs the background or foreground state, and it ignores
 * other codes.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;

class BaseActivityHandler extends Handler {
    final BaseActivity activity;
    BaseActivityHandler (BaseActivity activity_) {
        activity = activity_;
    }
    @Override
    public void handleMessage(Message msg) {
        // The cast runs for every message, so msg.obj must be a ResultCode or null even for what 0
        // and 1.
        ResultCode c = (ResultCode) msg.obj;
        switch(msg.what) {
            case -1:
                if (c == null) {
                    Logger.logWarn("debug", "异常 - " + getClass());

                } else if(c == ResultCode.SESSION_TIMEOUT) {
                    activity.timeoutMessageView.setText(activity.getString(R.string.gp_text_ver_timeout_relogin));
                    activity.timeoutDialog.show();
                    Logger.logWarn("debug", "SessionId - " + getClass());
                } else if (c == ResultCode.FORCE_OFFLINE) {
                    activity.timeoutMessageView.setText(activity.getString(R.string.gp_text_forceoffline));
                    activity.timeoutDialog.show();
                } else if(c == ResultCode.SESSION_EXPIRED) {
                    activity.timeoutMessageView.setText(activity.getString(R.string.gp_text_ver_timeout_relogin));
                    activity.timeoutDialog.show();
                    Logger.logWarn("debug", "SessionId - " + getClass());
                } else {
                    // Any other failure code is only logged, with no UI change.
                    Logger.logWarn("debug", "error-"+c.toString());
                }
                break;
            case 0:
                Logger.logDebug("状态", "后台");
                break;
            case 1:
                Logger.logDebug("状态", "前台");
                break;
        }
    }
}
