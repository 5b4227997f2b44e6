/*
 * Updates the RegistOK screen from background results on its looper thread. Codes -2 and 1 match
 * those sent by RegistOKSubmitTask, and -1 and 4 those sent by RegistOKLoginTask. On 1 it copies
 * the session's user info into the activity's credentials and queues the session login; on 4 it
 * opens the main screen. Both failure codes dismiss the loading dialog and re-enable the OK button
 * so the user can try again.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

class RegistOKHandler extends Handler {
    final RegistOK activity;

    RegistOKHandler(RegistOK registOK) {
        super();
        this.activity = registOK;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -2:
                ResultCode obj = (ResultCode) msg.obj;
                this.activity.loadingDialog.dismiss();
                this.activity.okButton.setEnabled(true);
                // A null code means the submit task caught an exception or got no code, and it is
                // shown as a network error.
                if (obj == null) {
                    ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_network_error));
                    Logger.logWarn("", "" + getClass().getCanonicalName());
                    return;
                } else if (obj == ResultCode.SESSION_TIMEOUT) {
                    this.activity.timeoutMessageView.setText(this.activity.getString(R.string.gp_text_ver_timeout_relogin));
                    this.activity.timeoutDialog.show();
                    Logger.logWarn("", "SessionId - " + getClass().getCanonicalName());
                    return;
                } else if (obj == ResultCode.NAME_PASSWORD_ERROR) {
                    ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_namepwd_error));
                    return;
                } else if (obj == ResultCode.FORCE_OFFLINE) {
                    this.activity.timeoutMessageView.setText(this.activity.getString(R.string.gp_text_forceoffline));
                    this.activity.timeoutDialog.show();
                    return;
                } else {
                    Logger.logWarn("", "regist - " + obj.toString());
                    return;
                }
            case -1:
                ResultCode obj2 = (ResultCode) msg.obj;
                this.activity.loadingDialog.dismiss();
                this.activity.okButton.setEnabled(true);
                this.activity.handleErrorCode(obj2, this.activity);
                return;
            case 1:
                // Logged in: keep the user's settings
                try {
                    // Each copy from the session's user info has its own try, so a failure in one
                    // still lets the later ones run.
                    this.activity.credentials.setPwd(UILApplication.getInstance().sessionConfig.getUserInfo().password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Any non-zero showFlag turns showing on, both app-wide and in the stored
                    // credentials; zero turns it off in both.
                    if (UILApplication.getInstance().sessionConfig.getUserInfo().showFlag != 0L) {
                        UILApplication.isShowing = true;
                        this.activity.credentials.setRegion(true);
                    } else {
                        UILApplication.isShowing = false;
                        this.activity.credentials.setRegion(false);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    this.activity.credentials.setNickname(UILApplication.getInstance().sessionConfig.getUserInfo().nickname);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                this.activity.queueSessionLogin();
                return;
            case 4:
                this.activity.openMainScreen();
                return;
            default:
                return;
        }
    }
}
