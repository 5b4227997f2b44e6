/*
 * Handles the registration screen's messages on its looper thread: -1 failure, 1 registered, 2
 * code sent, 3 no connection and 4 countdown tick. Failures show a message chosen by the code,
 * then re-enable the code and send buttons and dismiss the loading dialog. Success rewrites the
 * cached login data for the new account and moves on to the certificate screen. Countdown ticks
 * keep the code button's label showing the remaining count until it reaches zero, when the button
 * is restored.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;

class RegisterHandler extends Handler {
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity registerActivity) {
        super();
        this.activity = registerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the -1 branch uses this cast value.
        ResultCode obj = (ResultCode) msg.obj;
        switch (msg.what) {
            case -1:
                // A null code, as left by an exception in a task, is only logged; the buttons
                // below are still re-enabled.
                if (obj == null) {
                    Logger.logDebug("debug", "");
                } else if (obj == ResultCode.SESSION_TIMEOUT) {
                    this.activity.timeoutMessageView.setText(this.activity.getString(R.string.gp_text_ver_timeout_relogin));
                    this.activity.timeoutDialog.show();
                    Logger.logWarn("debug", "SessionId - " + getClass().getCanonicalName());
                } else if (obj == ResultCode.REGISTER_FORBIDDEN) {
                    ToastUtil.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.gp_toast_cant_registhint));
                } else if (obj == ResultCode.VER_CODE_ERROR) {
                    // A wrong code stops the countdown and restores the code button at once, so a
                    // new code can be requested.
                    this.activity.stopCodeCountdown();
                    this.activity.verCodeButton.setTextColor(this.activity.getResources().getColor(R.color.gp_blue_bg));
                    this.activity.verCodeButton.setText(this.activity.getString(R.string.gp_getvercode));
                    this.activity.verCodeButton.setEnabled(true);
                    ToastUtil.showToast(this.activity.getApplicationContext(), obj.toString());
                } else if (obj == ResultCode.NOT_ACTIVATED) {
                    ToastUtil.showToast(this.activity.getApplicationContext(), obj.toString() + this.activity.getString(R.string.gp_toast_noactivation_hint));
                } else {
                    ToastUtil.showToast(this.activity.getApplicationContext(), obj.toString());
                }
                // These steps run after every failure kind, so the user can retry whatever the
                // error was.
                this.activity.verCodeButton.setEnabled(true);
                this.activity.verCodeButton.setTextColor(this.activity.getResources().getColor(R.color.gp_blue_bg));
                this.activity.sendButton.setEnabled(true);
                this.activity.loadingDialog.dismiss();
                return;
            case 1:
                // Registered: reset the stored login data to the new account
                this.activity.appCache.setPwd(this.activity.passwordText);
                this.activity.appCache.setEnKey("");
                this.activity.appCache.setLinkKey("");
                this.activity.appCache.setAutoLogin(false);
                this.activity.appCache.setName(this.activity.accountText);
                this.activity.appCache.setSessionIdTime(0L);
                try {
                    // If reading the user info throws, the user id is not stored but the flow
                    // still goes on.
                    this.activity.appCache.setUserId(UILApplication.getInstance().sessionConfig.getUserInfo().userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.sendButton.setEnabled(true);
                try {
                    this.activity.appData.insertUserContact(UILApplication.getInstance().sessionConfig.getUserInfo().userId, this.activity.accountText, UILApplication.getInstance().sessionConfig.getUserInfo().accountName);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                UILApplication.getInstance().sessionConfig.getUserInfo().cachedInfo = null;
                this.activity.openCertificateAndFinish();
                return;
            case 2:
                // Starts the countdown whose ticks arrive here as message 4.
                this.activity.startCodeCountdown();
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_vercode_sendsussess));
                return;
            case 3:
                // Both tasks send 3 when no session config exists; the code button is restored so
                // the user can try again.
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.gp_toast_connect_failed));
                this.activity.verCodeButton.setTextColor(this.activity.getResources().getColor(R.color.gp_blue_bg));
                this.activity.verCodeButton.setText(this.activity.getString(R.string.gp_getvercode));
                this.activity.verCodeButton.setEnabled(true);
                return;
            case 4:
                // Countdown until the code can be requested again
                int i = msg.arg1;
                if (i != 0) {
                    this.activity.verCodeButton.setText(String.format(this.activity.getString(R.string.gp_text_vercode_lateerget), Integer.valueOf(i)));
                    return;
                }
                this.activity.stopCodeCountdown();
                this.activity.verCodeButton.setTextColor(this.activity.getResources().getColor(R.color.gp_blue_bg));
                this.activity.verCodeButton.setText(this.activity.getString(R.string.gp_getvercode));
                this.activity.verCodeButton.setEnabled(true);
                return;
            default:
                return;
        }
    }
}
