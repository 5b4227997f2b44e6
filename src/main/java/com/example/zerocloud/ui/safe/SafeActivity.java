/*
 * Security settings screen that opens the password, phone, email, gesture, second-password and
 * certificate-output screens. It shows whether a gesture key and a second password exist. Turning
 * the encryption switch goes through SafeCheckChangeListener, which calls encryptOrDecrypt.
 * SafeCheckChangeTask then processes the user's files on a new thread and posts the outcome to
 * handler. Certificate output needs a second password: without one, SecondPwdActivity opens with
 * request code 2, and onActivityResult opens the output screen once it returns RESULT_OK.
 */
package com.example.zerocloud.ui.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ModifyPwdActivity;
import com.example.zerocloud.ui.gesture.Gesture;
import com.example.zerocloud.ui.modifyphone.ModifyBindPhoneActivity;
import com.example.zerocloud.ui.modifyphone.SetBindPhoneActivity;
import com.example.zerocloud.view.MySwitch;

import java.util.List;

public class SafeActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private LinearLayout changePwdLayout;
	private TextView changePwdText;
	private LinearLayout bindPhoneLayout;
	private LinearLayout bindEmailLayout;
	private LinearLayout gestureLayout;
	private LinearLayout secondPwdLayout;
	/**
	 * Package-visible so SafeCheckChangeListener can call isComplete on it before starting work.
	 */
	MySwitch encryptSwitch;
	ProtocolClient accountManager;
	PrefStore userSettings;
	private ImageView pwdStateIcon;
	private TextView pwdStateText;
	private TextView stateText;
	/**
	 * Read from settings in initViews and set again in onActivityResult after SecondPwdActivity
	 * succeeds. It gates the second-password and output rows.
	 */
	boolean secondPwdEnabled = false;
	private LinearLayout outputLayout;
    ChatDatabase certificateDao;
    /**
     * Filled on first use by SafeCheckChangeTask and reused by later toggles.
     */
    List<TransferTask> certificates;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Passing null removes every queued callback and message of this handler.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initViews() {
		this.accountManager = UILApplication.getInstance().sessionConfig;
		this.userSettings = UILApplication.dataManager;
        this.certificateDao = UILApplication.database;
        
        backButton = (Button) findViewById(R.id.back);
        changePwdLayout = (LinearLayout) findViewById(R.id.setting_change_pwd);
        changePwdText = (TextView) findViewById(R.id.setting_change_pwd_text);
        bindPhoneLayout = (LinearLayout) findViewById(R.id.setting_modify_bindphone);
        bindEmailLayout = (LinearLayout) findViewById(R.id.setting_modify_bindemail);
        outputLayout = (LinearLayout) findViewById(R.id.setting_output);
        secondPwdLayout = (LinearLayout) findViewById(R.id.setting_secondpwd);
        gestureLayout = (LinearLayout) findViewById(R.id.setting_gesture);
        pwdStateIcon = (ImageView) findViewById(R.id.setting_pwdstate_iv);
        pwdStateText = (TextView) findViewById(R.id.setting_pwdstate_tv);
        stateText = (TextView) findViewById(R.id.setting_state);
		
		backButton.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		bindEmailLayout.setOnClickListener(this);
		outputLayout.setOnClickListener(this);
		secondPwdLayout.setOnClickListener(this);
		gestureLayout.setOnClickListener(this);
		
		secondPwdEnabled = userSettings.hasSecondPwd();
		String pwd = readGestureKey();
	    // The gesture lock counts as on when the per-user stored text is non-empty.
	    if (pwd.equals("")) {
	    	updatePwdState(false);
		} else {
			updatePwdState(true);
		}
		if (secondPwdEnabled) {
			stateText.setEnabled(true);
		} else {
			stateText.setEnabled(false);
		}
		if (UILApplication.isShowing) {
			changePwdText.setText(getString(R.string.gp_modifypwd_region));
		}

		encryptSwitch = (MySwitch) findViewById(R.id.setting_switch);
		// The switch state is a per-user flag keyed by the user id as a string.
		if (userSettings.isFlag(String.valueOf(userSettings.getUserId()))) {
			encryptSwitch.setChecked(true);
		} else {
			encryptSwitch.setChecked(false);
		}
		
		// The listener is attached after setChecked, so restoring the saved state does not start
		// encryption or decryption.
		encryptSwitch.setOnCheckedChangeListener(new SafeCheckChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting_change_pwd:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			applySlideAnimation();
			break;
		case R.id.setting_modify_bindphone:
			// A non-empty bound phone opens the modify screen. A null or empty one opens the set
			// screen.
			if (!"".equals(accountManager.getSession().bindPhone) && accountManager.getSession().bindPhone != null) {
				startActivity(new Intent(this, ModifyBindPhoneActivity.class));
				applySlideAnimation();
			} else {
				startActivity(new Intent(this, SetBindPhoneActivity.class));
				applySlideAnimation();
			}
			break;
		case R.id.setting_modify_bindemail:
			startActivity(new Intent(this, ModifyBindEmailActivity.class));
			applySlideAnimation();
			break;
		case R.id.setting_gesture:
			// For request code 1, onActivityResult re-reads the gesture key whatever the result
			// code.
			startActivityForResult(new Intent(getApplicationContext(), Gesture.class), 1);
			applySlideAnimation();
			break;
		case R.id.setting_secondpwd:
			// With no second password this row does nothing; creating one goes through the output
			// row instead.
			if (secondPwdEnabled) {
				Intent intent = new Intent(getApplicationContext(), SecondPwdActivity.class);
				intent.putExtra("secondPwd", secondPwdEnabled);
				startActivityForResult(intent, 2);
				applySlideAnimation();
			}
			break;
		case R.id.setting_output:
			// Without a second password the user must create one first. Request code 2 returns to
			// onActivityResult, which then opens the output screen.
			if (secondPwdEnabled) {
				openCertificateOutput();
			} else {
				Intent intent = new Intent(getApplicationContext(), SecondPwdActivity.class);
				intent.putExtra("secondPwd", secondPwdEnabled);
				startActivityForResult(intent, 2);
				applySlideAnimation();
			}
			break;
		default:
			break;
		}
	}

	private void openCertificateOutput() {
		Intent intent = new Intent(getApplicationContext(), CertificateOutputActivity.class);
		intent.putExtra("safe", 1);
		startActivity(intent);
		applySlideAnimation();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			String pwd = readGestureKey();
		    if (pwd.equals("")) {
		    	updatePwdState(false);
			} else {
				updatePwdState(true);
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// Only the first creation opens the output screen. secondPwdEnabled takes the
				// returned result extra (false if absent), while the session flag is set to true
				// either way.
				if (!secondPwdEnabled) {
					secondPwdEnabled = data.getBooleanExtra("result", false);
					accountManager.getSession().secondPwdSet = true;
					stateText.setEnabled(true);
					openCertificateOutput();
				}
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String readGestureKey() {
		String pwd = userSettings.getGroupText(String.valueOf(userSettings.getUserId()));
		return pwd;
	}
	public void updatePwdState(boolean hasPwd) {
		if (hasPwd) {
			pwdStateText.setText(getString(R.string.gp_text_hasopen));
			pwdStateIcon.setImageResource(R.drawable.locked);
		} else {
			pwdStateText.setText(getString(R.string.gp_text_notopen));
			pwdStateIcon.setImageResource(R.drawable.unlock);
		}
	}
	/**
	 * Receives what 1 (encrypt) and what 2 (decrypt) from SafeCheckChangeTask, with obj telling
	 * whether every file succeeded.
	 */
	Handler handler = new LanguageSwitchHandler(this);
	
	void encryptOrDecrypt(final boolean isEncrypt) {
		// Each call starts a new thread, so reading and rewriting files stays off the main thread.
		Thread thread = new Thread(new SafeCheckChangeTask(this, isEncrypt));
		thread.start();
	}
}
