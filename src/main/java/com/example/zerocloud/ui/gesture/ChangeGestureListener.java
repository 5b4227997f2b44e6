/*
 * Drives ChangeGesturePwd's two phases through GestureLockView callbacks. While the current
 * pattern is being checked, a match resets the stored fail count and switches the view into
 * setting mode, and the fifth miss in a row queues GestureResetTask. While a new pattern is being
 * set, its key must be at least 6 characters and entered twice identically. Only then is it saved
 * and the activity leaves with RESULT_OK.
 */
package com.example.zerocloud.ui.gesture;

import android.widget.Toast;

import com.example.zerocloud.R;
import com.example.zerocloud.view.gestureview.GestureLockView;

class ChangeGestureListener implements GestureLockView.OnGestureFinishListener {
	final ChangeGesturePwd activity;

	ChangeGestureListener(ChangeGesturePwd activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternChecked(boolean match) {
		if (match) {
			activity.failCount = 0;
			activity.pwdStore.setCount(String.valueOf(activity.pwdStore.getUserId()), 0);
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.textgrey));
			activity.hintView.setText(activity.getString(R.string.lockpattern_retry_button_input_newgesture));
			activity.gestureView.setIsSetting(true);
			activity.isSetting = true;
		} else {
			activity.failCount++;
			// failCount starts from the stored count, so with 3 earlier misses two more reach 5
			// here. Below 5, the remaining 5 - failCount attempts are shown.
			if (activity.failCount == 5) {
				activity.connectionThread.addTask(new GestureResetTask(this));
			} else {
				activity.showRemainingAttempts(5 - activity.failCount);
			}
			activity.vibrate(0);
		}
	}

	@Override
	public void onNewPwdEntered(String key) {
		if (activity.isSetting) {
			// 密码长度小于6
			if (key.length() < 6) {
				Toast.makeText(activity, activity.getString(R.string.gp_toast_len_toshort),
						Toast.LENGTH_SHORT).show();
				// Short keys are rejected without touching firstPassword, so the user stays at the
				// same step.
				return;
			}
			// 第一次输入
			if (activity.firstPassword == null) {
				activity.firstPassword = key;
				// 提示再次确认密码
				Toast.makeText(activity, activity.getString(R.string.gp_toast_confirm_pwd),
						Toast.LENGTH_SHORT).show();
			} else {
				// 两次密码相同
				if (key.equals(activity.firstPassword)) {
					try {
						// 保存密码
						activity.pwdStore.setGroupText(String
								.valueOf(activity.pwdStore.getUserId()),
								activity.firstPassword);
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.gestureView.setKey(activity.firstPassword);
					// This flag makes onBackPressed return RESULT_OK.
					activity.changed = true;
					activity.onBackPressed();
				} else {
					// 恢复状态
					activity.firstPassword = null;
					activity.gestureView.reset();
					// 提示错误，请重新设置
					Toast.makeText(activity, activity.getString(R.string.gp_toast_pwd_notmatch_rein),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onGestureReset() {
	}

}
