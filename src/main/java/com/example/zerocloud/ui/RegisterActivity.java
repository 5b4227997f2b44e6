/*
 * Runs a registration screen where the account is either a phone number or an email address. The
 * user first requests a verification code, then submits the account, a password entered twice, the
 * six-character code, a password hint and an optional activation code. Each button branch checks
 * its inputs on the UI thread, shows a toast and stops at the first failure, and only then queues
 * a task on connectionThread. A Timer posts one message per second, carrying the remaining
 * seconds, to a handler bound to this activity. openCertificateAndFinish stops that timer before
 * leaving with RESULT_OK.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.ui.thirdverify.OutputCerActivity;
import com.example.zerocloud.utils.BaseImageLoader;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.PhoneUtils;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.view.EmailAutoCompleteTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText verCodeField, passwordAgainField;
	private EditText activationField;
	private TextView agreementLink;
	private CheckBox consentBox;
	private Button backButton;
	private Dialog agreementDialog = null;

    /**
     * Snapshots of the input fields, refreshed in onClick just before a task is queued; they are
     * package-visible, next to the activity reference that each task receives.
     */
    String accountText, verCodeText, passwordText, promptText, activationText;
    private String passwordAgainText;
	
	/**
	 * Starts true, so the consent check in the send branch passes until this flag is cleared.
	 */
	boolean agreed = true;

	private EmailAutoCompleteTextView emailField;
	private EditText promptField;
	private EditText passwordField;

	TextView verCodeButton;

	Button sendButton;

	ResultCode registerRequest = null;

	/**
	 * While false, both the code-request branch and the submit branch refuse with the same toast.
	 */
	private boolean registerEnabled = true;

	ChatDatabase appData;
	PrefStore appCache;

	private ViewGroup.LayoutParams layoutParams = null;
	View agreementView;

	/**
	 * Built with a reference to this activity; onDestroy removes every message still queued on it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initRegisterViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A null token matches every callback and message, so countdown ticks still queued are
			// dropped and not delivered after the activity is gone.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Set by the code-request branch only after the account passes validation: true for a numeric
	 * account that passes the phone check, false for a valid email.
	 */
	boolean isPhone;

	@SuppressLint("NewApi")
	private void initRegisterViews() {
		appData = UILApplication.database;
		appCache = UILApplication.dataManager;

		// -1 is MATCH_PARENT, so these params fill the parent in both directions.
		layoutParams = new ViewGroup.LayoutParams(-1, -1);
		agreementView = View.inflate(this, R.layout.dialog_xieyi, null);
		
		backButton = (Button) findViewById(R.id.btn_register_back);
		verCodeButton = (TextView) findViewById(R.id.btn_register_getVercode);
		sendButton = (Button) findViewById(R.id.btn_register_send);
		consentBox = (CheckBox) findViewById(R.id.btn_register_consent);
		agreementLink = (TextView) findViewById(R.id.tv_register_userAgreement);

		emailField = (EmailAutoCompleteTextView) findViewById(R.id.edt_userName_email);
		promptField = (EditText) findViewById(R.id.edt_register_prompt);
		passwordField = (EditText) findViewById(R.id.edt_register_password);
		passwordAgainField = (EditText) findViewById(R.id.edt_register_passwordAgain);
		verCodeField = (EditText) findViewById(R.id.edt_register_vercode);

		activationField = (EditText) findViewById(R.id.edt_register_activation);
		
		// The consent box also gets this activity as its click listener, but onClick has no case
		// for its id, so clicks fall to default and only the checked-change listener acts.
		consentBox.setOnCheckedChangeListener(new RegisterAgreeCheckListener(this));

		backButton.setOnClickListener(this);
		verCodeButton.setOnClickListener(this);
		agreementLink.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		consentBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View btView) {
		switch (btView.getId()) {
		case R.id.btn_register_back:
			finish();
			break;
		case R.id.btn_register_getVercode:
			if (!registerEnabled) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_cant_regist));
				break;
			}
			if (!BaseImageLoader.isNetworkAvailable(this)) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_not_connect));
				break;
			}
			accountText = emailField.getText().toString();
			if (accountText.equals("")) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_emailphone_notnull));
				break;
			}
			if (FormatUtil.isNumeric(accountText)) {
				if (!PhoneUtils.isPhoneNumber(accountText)) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_input_correctphone));
					break;
				}
				isPhone = true;
			} else {
				if (!PhoneUtils.isValidEmail(accountText)) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_email_error));
					break;
				}
				isPhone = false;
			}

			// The button is disabled and greyed before the request is queued so a second tap
			// cannot queue another one; nothing in this method enables it again.
			verCodeButton.setEnabled(false);
			verCodeButton.setTextColor(getResources().getColor(R.color.gp_blue_bg_light));
			connectionThread.addTask(new RegisterCodeTask(this));
			break;
		case R.id.btn_register_send:
			if (!registerEnabled) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_cant_regist));
				break;
			}
			accountText = emailField.getText().toString();
			verCodeText = verCodeField.getText().toString();
			passwordText = passwordField.getText().toString();
			passwordAgainText = passwordAgainField.getText().toString();
			promptText = promptField.getText().toString();

			activationText = activationField.getText().toString();

			// Comparing the length with the trimmed length rejects leading or trailing whitespace:
			// " abc" has length 4 but trims to 3.
			if (accountText.length() != accountText.trim().length()) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_name_notnull));
				break;
			}

			if (FormatUtil.isNumeric(accountText)) {
				if (!PhoneUtils.isPhoneNumber(accountText)) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_phone_error));
					break;
				}
			} else {
				if (!PhoneUtils.isValidEmail(accountText)) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_email_error));
					break;
				}
			}

			// The 1 to 32 length range is checked only after the format check has passed.
			if (accountText.length() == 0 || accountText.length() > 32) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_account_atmost32));
				break;
			}
			if (passwordText == null || passwordText.equals("")) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_notnull));
				break;
			}
			if (passwordText.length() != passwordText.trim().length()) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_nospace));
				break;
			}
			// Runs after the whitespace check, so "abc12345" (length 8) passes and "abc1234"
			// fails.
			if (passwordText.length() < 8) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_atleast8));
				break;
			}
			if (!passwordText.equals(passwordAgainText)) {
				Toast.makeText(this, getString(R.string.gp_toast_pwd_notmatch), Toast.LENGTH_SHORT).show();
				break;
			}

			// Only the length is checked here, so any six characters pass.
			if (verCodeText == null || verCodeText.equals("") || verCodeText.length() != 6) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_input_vercode6));
				break;
			}

			if (promptText.equals("") || promptText == null) {
				ToastUtil.showToast(this, getString(R.string.gp_regist_pwd_hint));
				break;
			}
			// The activation code may be empty, but it may not start or end with whitespace.
			if (activationText.trim().length() != activationText.length()) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_activation_nospace));
				break;
			}
			if (activationText.trim() == null) {
				activationText = "";
			}

			if (!agreed) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_agree_pro_first));
				break;
			}
			// Submitting needs the application's session config, and the verification code it
			// tracks must not have expired.
			if (UILApplication.getInstance().sessionConfig == null) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_check_network));
				break;
			}

			if (UILApplication.getInstance().sessionConfig.isVerCodeExpired()) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_vercode_timeout));
				break;
			}
			// The loading dialog stays up and the send button stays disabled after this method
			// returns; this branch neither hides nor enables them.
			loadingDialog.setMessage(getString(R.string.gp_text_registing));
			loadingDialog.show();
			sendButton.setEnabled(false);

			connectionThread.addTask(new RegisterSubmitTask(this));
			break;
		case R.id.tv_register_userAgreement:
			// If opening the asset throws, the exception is only printed and FileOpener.open is
			// called with a null stream.
			InputStream inputStream = null;
			try {
				inputStream = getAssets().open("protocal.doc");
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileOpener.open(this, inputStream, "protocal.doc");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	final void openCertificateAndFinish() {
		// The timer is cancelled first so it stops posting ticks to the handler before the
		// certificate screen opens and this activity finishes.
		stopCodeCountdown();

		Intent intent = new Intent(this, OutputCerActivity.class);
		startActivity(intent);
		applySlideAnimation();

		// Tells the caller that registration finished before this activity closes.
		setResult(RESULT_OK);
		finish();
	}

	// Stops the verification code countdown and resets it
	final void stopCodeCountdown() {
		if (countdownTimer != null)
			countdownTimer.cancel();

		// Restoring 60 makes the next startCodeCountdown count down from 60 again.
		countdownSeconds = 60;
	}

	/**
	 * Written by the timer thread in CountdownTask and reset by stopCodeCountdown.
	 */
	Timer countdownTimer;
	int countdownSeconds = 60;

	/**
	 * Any earlier timer is cancelled so that only one timer posts ticks. The count is not reset
	 * here and goes on from the current value. With delay 0 and period 1000 ms the first tick
	 * fires at once, and the timer runs until it is cancelled.
	 */
	final void startCodeCountdown() {
		verCodeButton.setEnabled(false);
		if (countdownTimer != null)
			countdownTimer.cancel();
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(), 0, 1000);
	}

	// Posts the remaining seconds to the handler once per second
	private class CountdownTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = 4;
			// Post-decrement sends the value before the decrement: the first tick carries 60 and
			// leaves the field at 59, the next carries 59.
			message.arg1 = (countdownSeconds--);
			handler.sendMessage(message);
		}
	}
}
