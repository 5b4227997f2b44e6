package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.zerocloud.R;

/**
 * Opened by ChoiceServerActivity (request code 0) when the user taps a cloud the account is not
 * authorised for. It only explains that the cloud must authorise the account first and sets no
 * result: ChoiceServerActivity reads result 2 as a server picked in SearchServerActivity, which
 * this screen never returns.
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
