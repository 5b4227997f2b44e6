/*
 * Shown after a successful registration: it displays the new account's userId and, from one
 * button, stores session data and logs in. initAccountAndViews reads the account from the
 * application's session config, shows its id, sets displayName to the email or else the userId,
 * and reads accessToken from PrefStore.getPwd(). Tapping the button copies sessionIdTime and the
 * session id into PrefStore, then login shows a loading dialog and queues RegistOKSubmitTask on
 * connectionThread. openMainScreen dismisses that dialog, opens MainActivity and finishes this
 * screen.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.client.ProtocolClient;

/**
 * 注册成功后的跳转页面
 */
public class RegistOK extends BaseActivity implements View.OnClickListener 
{
	private TextView idView;
	Button okButton;
	PrefStore credentials;
	com.example.zerocloud.prot.upload.ProtocolClient session;
	ProtocolClient account;
	String displayName;
	String accessToken;
	LinearLayout rootLayout;
	ChatDatabase localStore;
	Handler handler = new RegistOKHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registok2);
		initAccountAndViews();
	}
	@SuppressLint("NewApi") 
	private void initAccountAndViews()
	{
		session = UILApplication.getInstance().sessionConfig;
		try 
		{
			// A failure here is only logged and leaves account null.
			account = session.getAccount();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		credentials = UILApplication.dataManager;
		localStore = UILApplication.database;
		rootLayout = (LinearLayout) findViewById(R.id.bg_activity_registok);
		rootLayout.setBackgroundResource(R.drawable.registok_bg);
		idView = (TextView) findViewById(R.id.registokID);
		okButton = (Button) findViewById(R.id.registok);
		okButton.setOnClickListener(this);
		
		try
		{
			// The id is turned into text by string concatenation, so a numeric userId displays
			// directly.
			idView.setText("" + account.userId);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Example: an account with no email but userId 1001 gets displayName "1001".
		if (account.email == null) 
		{
			displayName = String.valueOf(account.userId);
		} else {
			displayName = account.email;
		}	
		accessToken = credentials.getPwd();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.registok:
			// The session time and id are saved into PrefStore before login is queued.
			credentials.setSessionIdTime(session.getAccount().sessionIdTime);
			credentials.setSessionId(session.getSessionId());
			try {
				login(deviceId,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The button is disabled after the first tap, so one tap queues at most one login.
			okButton.setEnabled(false);
			break;
		}
	}
	public void queueSessionLogin() {
	         // Queues a different task, RegistOKLoginTask, than login does.
	         connectionThread.addTask(new RegistOKLoginTask(this));
	}

	/**
	 * isStart is passed unchanged to RegistOKSubmitTask; the button path always passes false.
	 */
	public void login(String deviceId, boolean isStart) {
		loadingDialog.setMessage(getString(R.string.gp_text_loginning));
		loadingDialog.show();
		connectionThread.addTask(new RegistOKSubmitTask(this, deviceId, isStart));
	}
	final void openMainScreen() {
		// The loading dialog shown by login is dismissed before MainActivity starts and this
		// screen finishes.
		loadingDialog.dismiss();
		startActivity(new Intent(this, MainActivity.class));
		applySlideAnimation();
		finish();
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
}
