/*
 * Menu screen with four space tiles and a back button, where the activity is the click listener
 * for all five views. Each tile starts GraphicalActivity with a space code in the space extra: WP
 * for cloud, MP for memo, CP for contact, PP for password. GraphicalActivity uses that code for
 * its query and its title. Back simply finishes the screen.
 */
package com.example.zerocloud.ui.graphical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.BaseActivity;

public class NameSpaceActivity extends BaseActivity implements
		View.OnClickListener {

	Button backButton;
  LinearLayout cloudButton;
  LinearLayout memoButton;
  LinearLayout passwordButton;
  LinearLayout contactButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_namespace);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
    cloudButton = (LinearLayout) findViewById(R.id.namespace_cloud);
    memoButton = (LinearLayout) findViewById(R.id.namespace_memo);
    passwordButton = (LinearLayout) findViewById(R.id.namespace_password);
    contactButton = (LinearLayout) findViewById(R.id.namespace_contact);

		backButton.setOnClickListener(this);
    cloudButton.setOnClickListener(this);
    memoButton.setOnClickListener(this);
    passwordButton.setOnClickListener(this);
    contactButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.namespace_cloud:
			openSpace("WP");
			break;
		case R.id.namespace_memo:
			openSpace("MP");
			break;
		case R.id.namespace_contact:
			openSpace("CP");
			break;
		case R.id.namespace_password:
			openSpace("PP");
			break;
		}
	}

	/**
	 * The code travels in the space extra, which GraphicalActivity.onCreate reads before building
	 * its views.
	 */
	private void openSpace(String spaceType) {
		Intent intent = new Intent(this, GraphicalActivity.class);
		intent.putExtra("space", spaceType);
		startActivity(intent);
		applySlideAnimation();
	}
}
