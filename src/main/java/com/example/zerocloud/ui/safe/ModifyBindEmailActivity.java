/*
 * Changes the account's bound email using emailed verification codes. requestEmailCode checks the
 * typed address, disables the send control and queues SendEmailCodeTask. submitNewEmail checks the
 * code lengths and the codeVerified flag before queuing BindEmailTask behind a loading dialog. A
 * Timer sends the handler a what=3 message each second carrying the remaining seconds;
 * startCodeCountdown and stopCodeCountdown start and stop it.
 */
package com.example.zerocloud.ui.safe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.NamePacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.PhoneUtils;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.view.EmailAutoCompleteTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改绑定邮箱
 */
public class ModifyBindEmailActivity extends BaseActivity implements OnClickListener {

	private Button backButton;// 返回
	private TextView okView, oldEmailView;// 确定，原来的邮箱
	TextView sendCodeView;// 发送验证码
	private EmailAutoCompleteTextView emailField;// 新邮箱
	private EditText oldCodeField;// 原邮箱验证码
	private EditText newCodeField;// 新邮箱验证码
	ProtocolClient accountSession;
	/**
	 * submitNewEmail refuses to bind while this is false.
	 */
	boolean codeVerified = false;
	NamePacket apiRequest;
	/**
	 * Seconds left in the resend countdown; reset to 60 on each start.
	 */
	int secondsLeft = 60;
	String oldCode, newCode;
	Timer countdownTimer;
	String emailInput;

	Handler handler = new ModifyBindEmailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_bindemail);
		initViews();// 初始化控件
	}

	private void initViews() {
		accountSession = UILApplication.getInstance()
				.sessionConfig;
		backButton = (Button) findViewById(R.id.back);
		okView = (TextView) findViewById(R.id.ok);
		oldEmailView = (TextView) findViewById(R.id.modify_bindemai_old);

		emailField = (EmailAutoCompleteTextView) findViewById(R.id.modify_bindemai_current);
		sendCodeView = (TextView) findViewById(R.id.modify_bindemai_getcode);

		oldCodeField = (EditText) findViewById(R.id.modify_bindemai_old_code);
		newCodeField = (EditText) findViewById(R.id.modify_bindemai_current_code);

		backButton.setOnClickListener(this);// 注册返回监听
		okView.setOnClickListener(this);// 注册OK监听器
		sendCodeView.setOnClickListener(this);
		// Only a non-empty bound email makes the old address and its code field visible.
		String oldEmail = accountSession.getUserInfo().bindEmail;
		if (oldEmail != null && !oldEmail.equals("")) {
			oldEmailView.setVisibility(View.VISIBLE);
			oldEmailView.setText(oldEmail);
			oldCodeField.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			this.finish();
			break;
		case R.id.ok:// 确定
			submitNewEmail();
			break;
		case R.id.modify_bindemai_getcode:// 发送验证码
			requestEmailCode();
			break;

		}// end of switch
	}

	private void requestEmailCode() {
		emailInput = emailField.getText().toString();
		// An empty address is rejected before the format check, each case with its own toast.
		if (emailInput.equals("")) {
			ToastUtil.showToast(this, getString(R.string.gp_toast_email_notnull));
		} else if (!PhoneUtils.isValidEmail(emailInput)) {// 邮箱是否合理
			ToastUtil.showToast(this, getString(R.string.gp_toast_email_error));
		} else {
			// Disabled and recoloured so a second code cannot be requested while one is in flight.
			sendCodeView.setEnabled(false);
			sendCodeView.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
			connectionThread.addTask(new SendEmailCodeTask(this));
		}
	}

	private void submitNewEmail() {
		oldCode = oldCodeField.getText().toString();
		newCode = newCodeField.getText().toString();

		// The old code is optional: an empty one passes, but a non-empty one must have 6
		// characters, so 12345 is rejected.
		if (oldCode != null && !"".equals(oldCode) && oldCode.length() != 6) {
			ToastUtil.showToast(this, getString(R.string.gp_toast_input_ori_emailcode));
		} else if (newCode != null && !"".equals(newCode) && newCode.length() == 6) {
			if ( codeVerified == false) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_vercode_error));
				return;
			}
			loadingDialog.setMessage(getString(R.string.gp_text_modifying));
			loadingDialog.show();
			connectionThread.addTask(new BindEmailTask(this));
		} else {
			ToastUtil.showToast(this, getString(R.string.gp_toast_input_new_emailcode));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CountdownTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 3;
			// Sends the current value and then decrements it, so the first message carries 60, the
			// next 59, and so on. This runs on the Timer's thread.
			msg.arg1 = secondsLeft--;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Cancels any running timer first so two countdowns never overlap. The first tick fires
	 * immediately, then one every 1000 ms.
	 */
	final void startCodeCountdown() {
		secondsLeft = 60;// 一分钟
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(), 0, 1000);
	}

	/**
	 * A cancelled Timer cannot be reused, which is why startCodeCountdown always creates a new
	 * one.
	 */
	final void stopCodeCountdown() {
		if (countdownTimer != null)
			countdownTimer.cancel();
	}
}
