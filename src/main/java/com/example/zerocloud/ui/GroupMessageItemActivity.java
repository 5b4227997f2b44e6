/*
 * Shows one system info message that arrives as a Serializable under the "sysInfo" intent extra,
 * with its title, formatted time, indented content, sender name and sender id. Each view is filled
 * in its own try block, so a failure in one, such as a null sysInfo, leaves that view at its
 * layout text and the rest are still tried. The back button finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.example.zerocloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.message.SystemInfoMessage;
import com.example.zerocloud.utils.DateFormatter;

public class GroupMessageItemActivity extends Activity implements
		View.OnClickListener {

	private Button backButton;

	private TextView titleView, timeView, contentView, usernameView, userIdView;

	private SystemInfoMessage sysInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgitem_detail);
		sysInfo = (SystemInfoMessage) this.getIntent().getSerializableExtra(
				"sysInfo");
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.function_back);
		titleView = (TextView) findViewById(R.id.func_detail_title);
		timeView = (TextView) findViewById(R.id.func_detail_time);
		contentView = (TextView) findViewById(R.id.func_detail_content);
		usernameView = (TextView) findViewById(R.id.func_detail_username);
		userIdView = (TextView) findViewById(R.id.func_detail_userid);
		backButton.setOnClickListener(this);
		try {
			titleView.setText(sysInfo.getInfoTitle());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			timeView.setText(DateFormatter.formatDateTime(sysInfo.getMessageTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The four leading spaces indent the text, and a null content shows as "    null"
			// because string concatenation turns null into that text.
			contentView.setText("    " + sysInfo.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			usernameView.setText(sysInfo.getUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A sender id of 42 is shown as "(ID:42)".
			userIdView.setText("(ID:" + sysInfo.getSenderId() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			finish();
			break;
		default:
			break;
		}
	}

}
