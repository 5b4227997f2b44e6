/*
 * Fallback on the pattern screen that accepts the account password instead of a pattern by
 * comparing the typed text with the stored password. Blank input and mismatches show toasts, while
 * a match closes the dialog and finishes verification.
 */
package com.example.zerocloud.ui.gesture;

import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.ToastUtil;

class VerifyPatternListener implements View.OnClickListener {
	final GestureActivity activity;

	VerifyPatternListener(GestureActivity activity) {
		this.activity = activity;
	}

	@Override
  public void onClick(View view) {
		String password = this.activity.verifyInput.getText().toString();
		// Whitespace-only input counts as empty, e.g. three spaces trims to "" and shows the
		// enter-password toast.
		if (password == null || "".equals(password.trim())) {
			ToastUtil.showToast(this.activity,
					this.activity.getString(R.string.gp_pwddetail_inputpwd));
			return;
		}
		if (password.equals(this.activity.pwdStore.getPwd())) {
			// A correct password leads to the same outcome as a correct pattern: resultOk, then
			// finishVerification.
			this.activity.verifyDialog.dismiss();
			this.activity.resultOk = true;
			this.activity.finishVerification();
		} else {
			ToastUtil.showToast(this.activity,
					this.activity.getString(R.string.gp_toast_pwd_error));
			// A wrong password only clears the field for a retry; unlike a wrong pattern, it does
			// not change failCount.
			this.activity.verifyInput.setText("");
		}
	}
}
