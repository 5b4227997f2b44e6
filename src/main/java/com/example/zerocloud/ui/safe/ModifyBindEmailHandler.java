/*
 * Runs the UI side of the bind-email screen. It reacts to what 2 from SendEmailCodeTask after a
 * code was sent, what 1 from BindEmailTask after binding succeeded, and what -1 for a failure from
 * either task. It also handles what 3, which carries a countdown value in arg1 and drives the
 * send-code button text.
 */
package com.example.zerocloud.ui.safe;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.ToastUtil;

class ModifyBindEmailHandler extends Handler {
		final ModifyBindEmailActivity activity;
		ModifyBindEmailHandler(ModifyBindEmailActivity a) {
			this.activity = a;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				activity.loadingDialog.dismiss();
				// The new email goes into the session, the local database and the stored name
				// before the screen closes. A failing store update is only printed, so the success
				// toast still shows.
				activity.accountSession.getSession().bindEmail = activity.emailInput;
				try {
					UILApplication.database.updateUserContact(
							activity.accountSession.getSession().userId, activity.emailInput,
							UILApplication.getInstance().sessionConfig.getSession().bindPhone);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					UILApplication.dataManager.setName(activity.emailInput);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_modify_success));
				activity.finish();
				break;
			case -1:
				activity.loadingDialog.dismiss();
				ResultCode result = (ResultCode) msg.obj;
				activity.handleErrorCode(result, activity);
				// After a failure the countdown stops and the send-code button is reset to blue,
				// enabled and labelled again, so the user can request a new code.
				activity.stopCodeCountdown();
				activity.sendCodeView.setTextColor(activity.getResources()
						.getColor(R.color.gp_blue_bg));
				activity.sendCodeView.setText(activity.getString(R.string.gp_getvercode));
				activity.sendCodeView.setEnabled(true);
				break;
			case 2:
				// Set as soon as the send request succeeds, not when the code is checked.
				activity.codeVerified = true;
				activity.startCodeCountdown();
				ToastUtil.showToast(activity, activity.getString(R.string.gp_toast_had_sendtoemail));
				break;
			case 3:
				int count = msg.arg1;
				// A nonzero value only updates the label, e.g. arg1 5 formats the waiting text
				// with 5. Zero restores the button exactly as the -1 branch does.
				if (count != 0) {
					activity.sendCodeView.setText(String.format(activity.getString(R.string.gp_text_vercode_lateerget),
									count));
				} else {
					activity.stopCodeCountdown();
					activity.sendCodeView.setTextColor(activity.getResources()
							.getColor(R.color.gp_blue_bg));
					activity.sendCodeView.setText(activity.getString(R.string.gp_getvercode));
					activity.sendCodeView.setEnabled(true);
				}
				break;

			default:
				break;
			}
		}
	}
