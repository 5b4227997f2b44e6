/*
 * Shows the current user's space-sharing screen, with buttons to go back, open InviatedActivity,
 * or share an invitation text through the system share chooser. On creation it reads the session
 * config from UILApplication, wires the three buttons to onClick, builds infoText from the current
 * user id, and queues an AddSpaceLoadTask on connectionThread. The handler's pending work is
 * cleared when the activity is destroyed.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.io.File;

public class AddSpaceActivity extends BaseActivity implements View.OnClickListener{
	String infoText;
	private Button backButton; // 返回按钮
	TextView contentText;
	private Button toInfoButton;
	private Button toListButton;
	ProtocolClient userData;
	/**
	 * One handler per activity instance; onDestroy empties its queue so posted work is not left
	 * pending after the screen closes.
	 */
	Handler handler = new AddSpaceHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addspace);
		initAddSpaceViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// A null token removes every pending callback and message on this handler, whatever
			// posted it.
			handler.removeCallbacksAndMessages(null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initAddSpaceViews() {
		userData = UILApplication.getInstance().sessionConfig;
		backButton = (Button) findViewById(R.id.back);
		contentText = (TextView) findViewById(R.id.addspace_content);
		toInfoButton = (Button) findViewById(R.id.addspace_toInfo);
		toListButton = (Button) findViewById(R.id.addspace_toList);
		backButton.setOnClickListener(this);
		toListButton.setOnClickListener(this);
		toInfoButton.setOnClickListener(this);
		// getCurrentUser() must be non-null here: this line is outside the try, so a failure
		// aborts onCreate. The result is the text shared by the toInfo button.
		infoText = String.format(getString(R.string.gp_addspace_text1), userData.getCurrentUser().userId);
		// A failure while queuing the load is printed and swallowed so the screen still opens.
		try {
			loadSpaceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadSpaceInfo() {
		connectionThread.addTask(new AddSpaceLoadTask(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.addspace_toList:
			Intent intent = new Intent(AddSpaceActivity.this, InviatedActivity.class);
			startActivity(intent);
			applySlideAnimation();
			break;
		case R.id.addspace_toInfo:
			try{
				// An empty picture path makes share send the text alone as text/plain.
				share(getString(R.string.gp_please_select), infoText, "");
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
	
	public void share(String dialogTitle, String shareText, String sharePictureUrl){
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path gives plain text. Otherwise the path is used only if it names an
		// existing regular file, which is attached as EXTRA_STREAM with type image/png.
		if (sharePictureUrl == null || sharePictureUrl.equals(""))
			intent.setType("text/plain"); // 纯文本
		else {
			File f = new File(sharePictureUrl);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser lets the user pick the receiving app, with dialogTitle as its title.
		startActivity(Intent.createChooser(intent, dialogTitle));
	}
	
}
