/*
 * Checks the password typed into the Gesture screen's verify dialog against the stored password.
 * An empty or blank entry shows one toast and a wrong password shows another. A match sets hasPwd,
 * clears the input and dismisses the dialog.
 */
package com.example.zerocloud.ui.gesture;

import android.content.Intent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class VerifyPasswordListener implements View.OnClickListener {
	final Gesture gesture;

	VerifyPasswordListener(Gesture gesture) {
		this.gesture = gesture;
	}

	@Override
  public void onClick(View view) {
		String password = this.gesture.verifyInput.getText().toString();
		if (password == null || "".equals(password.trim())) {
			ToastUtil.showToast(this.gesture,
					this.gesture.getString(R.string.gp_pwddetail_inputpwd));
			return;
		}
		if (password.equals(this.gesture.pwdStore.getPwd())) {
			// ChangeGesturePwd is opened with request code 1 only for a user-driven switch change,
			// where isComplete is false.
			if (!this.gesture.lockSwitch.isComplete()) {
				Intent intent = new Intent(this.gesture,
						ChangeGesturePwd.class);
				intent.setFlags(0);
				this.gesture.startActivityForResult(intent, 1);
			}
			// hasPwd is set before dismiss so ResetOnDismissListener, which fires on dismiss,
			// leaves the switch on.
			this.gesture.hasPwd = true;
			this.gesture.verifyInput.setText("");
			this.gesture.verifyDialog.dismiss();
			return;
		}
		ToastUtil.showToast(this.gesture,
				this.gesture.getString(R.string.gp_toast_pwd_error));
		this.gesture.verifyInput.setText("");
	}
}
