/*
 * Screen to set or change the second password. With the secondPwd extra true it shows the form,
 * including the old-password field; otherwise it first shows an explanatory dialog. The complete
 * button checks the inputs, stores them in oldPwd and newPwd, shows the loading dialog and queues
 * PwdCheckTask on connectionThread. Results arrive through handler, a SecondPwdResultHandler.
 */
package com.example.zerocloud.ui.safe;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.ToastUtil;

public class SecondPwdActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView completeButton;
	private EditText oldPwdInput;
	private LinearLayout contentLayout;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	ProtocolClient accountManager;
	PrefStore userSettings;
	Dialog certDialog;
	View dialogView;
	TextView dialogContent;
	TextView dialogContent1;
	TextView dialogContent2;
	TextView dialogOkButton;
	/**
	 * Comes from the secondPwd extra. True means a password already exists, so the old one is also
	 * required.
	 */
	private boolean isModifying;

	String newPwd;
	/**
	 * Starts empty and is filled only in modify mode, so a first-time set leaves it empty.
	 */
	String oldPwd = "";
	private String confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondpwd);
		initViews();
		isModifying = getIntent().getBooleanExtra("secondPwd", false);
		if (isModifying) {
			// 0 is View.VISIBLE. In set mode the layout keeps the visibility from the layout file.
			contentLayout.setVisibility(0);
		} else {
			showSecondPwdInfoDialog();
		}
	}

	private void initViews() {
		this.accountManager = UILApplication.getInstance().sessionConfig;
		this.userSettings = UILApplication.dataManager;

		backButton = (Button) findViewById(R.id.back);
		completeButton = (TextView) findViewById(R.id.complete);
		oldPwdInput = (EditText) findViewById(R.id.second_oldpwd);
		contentLayout = (LinearLayout) findViewById(R.id.layout);
		newPwdInput = (EditText) findViewById(R.id.second_newpwd);
		confirmPwdInput = (EditText) findViewById(R.id.second_newpwd2);
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			if (isModifying) {
				oldPwd = oldPwdInput.getText().toString().trim();
				// Passwords need at least 8 characters after trimming: "1234567" is rejected,
				// "12345678" passes.
				if (oldPwd == null || oldPwd.equals("") || oldPwd.length() < 8) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_oripwd_len_short));
					return;
				}
			}
			
			newPwd = newPwdInput.getText().toString().trim();
			confirmPwd = confirmPwdInput.getText().toString().trim();
			if (newPwd == null || newPwd.equals("") || newPwd.length() < 8) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_newpwd_len_short));
				return;
			} else {
				// A short or empty confirmation gets the mismatch toast, not a length toast.
				if (confirmPwd == null || confirmPwd.equals("") || confirmPwd.length() < 8) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_notmatch));
					return;
				} else {
					if (!newPwd.equals(confirmPwd)) {
						ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_notmatch));
						return;
					} else {
						// Only the dialog message differs between modes; the same task is queued
						// either way.
						if (isModifying) {
							loadingDialog.setMessage(getString(R.string.gp_text_modifying));
						} else {
							loadingDialog.setMessage(getString(R.string.gp_text_setting));
						}
						loadingDialog.show();
						connectionThread.addTask(new PwdCheckTask(this));
					}
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Removes any result messages still queued for this screen.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Handler handler = new SecondPwdResultHandler(this);
	
	private void showSecondPwdInfoDialog() {
		// The dialog is built on the first call and reused on later ones.
		if (certDialog == null) {
			// These strings open and close colored font spans that highlight the phrases inserted
			// into the message.
			String content1Str1 = "<font color='#4B9FFA' >";
			String content1Str2 = "</font>";
			String content1Str3 = "<font color='#4B9FFA'>";
			String content1Str4x = "</font>";
			String content1Str5x;
			String certPwd = content1Str1 + getString(R.string.gp_second_cerpwd) + content1Str2;
			String certStr = content1Str3 + getString(R.string.gp_cer) + content1Str4x;
			String content2Str2;
			certDialog = new Dialog(this, R.style.FullHeightDialog);
			// Touching outside does not close the dialog; the OK button has DismissClickListener.
			certDialog.setCanceledOnTouchOutside(false);
			dialogView = View.inflate(this, R.layout.dialog_default, null);
			certDialog.setContentView(dialogView);
			dialogContent = (TextView) dialogView.findViewById(R.id.dialog_default_content);
			dialogContent1 = (TextView) dialogView.findViewById(R.id.dialog_default_content1);
			dialogContent2 = (TextView) dialogView.findViewById(R.id.dialog_default_content2);
			dialogOkButton = (TextView) dialogView.findViewById(R.id.dialog_default_ok);

			// The branches differ only in the phrase: gp_second_twopwd when isShowing is true,
			// gp_second_logpwd otherwise.
			if (UILApplication.isShowing) {
				String content2Str1 = "<font color='#4B9FFA'>";
				String content2Str3 = "</font>";
				content2Str2 = content2Str1 + getString(R.string.gp_second_twopwd) + content2Str3;
				// gp_second_protect takes six arguments in this order: certificate password,
				// certificate, certificate, branch phrase, certificate password, branch phrase.
				content1Str5x = String.format(getString(R.string.gp_second_protect), certPwd, certStr, certStr, content2Str2,
						certPwd, content2Str2);
				// Html.fromHtml turns the font tags into colored text.
				dialogContent1.setText(Html.fromHtml(content1Str5x));
			} else {
				String content2Str1 = "<font color='#4B9FFA'>";
				String content2Str3 = "</font>";
				content2Str2 = content2Str1 + getString(R.string.gp_second_logpwd) + content2Str3;
				content1Str5x = String.format(getString(R.string.gp_second_protect), certPwd, certStr, certStr, content2Str2,
						certPwd, content2Str2);
				dialogContent1.setText(Html.fromHtml(content1Str5x));
			}
			dialogOkButton.setOnClickListener(new DismissClickListener(this));
		}
		certDialog.show();
	}
}
