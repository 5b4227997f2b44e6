/*
 * Menu screen that links to group management, push notification and notification history; the back
 * button closes it. One click handler serves all four views by switching on the view id.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.BaseActivity;

public class FunctionActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private LinearLayout manageGroupLayout;
	private LinearLayout pushNotifyLayout;
	private LinearLayout historyLayout;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_function);
		initMenuViews();
	}

	private void initMenuViews() {
		backButton = (Button) findViewById(R.id.function_back);
		manageGroupLayout = (LinearLayout) findViewById(R.id.function_manage_group);
		pushNotifyLayout = (LinearLayout) findViewById(R.id.function_push_notification);
		historyLayout = (LinearLayout) findViewById(R.id.function_history_notification);
		
		backButton.setOnClickListener(this);
		manageGroupLayout.setOnClickListener(this);
		pushNotifyLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			finish();
			break;
		case R.id.function_manage_group:
			// The menu is not finished, so going back returns to it.
			startActivity(new Intent(getApplicationContext(),
					FuncGroupManageActivity.class));
			// The slide animation is applied right after each launch, so it goes with the
			// transition just started.
			applySlideAnimation();
			break;
		case R.id.function_push_notification:
			startActivity(new Intent(getApplicationContext(),
					FuncPushNotifyActivity.class));
			applySlideAnimation();
			break;
		case R.id.function_history_notification:
			startActivity(new Intent(getApplicationContext(),
					FuncHistoryNotifyActivity.class));
			applySlideAnimation();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
}
