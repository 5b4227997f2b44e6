/*
 * Shows a reminder screen before registration, then forwards to one of two flows chosen by the
 * "flagLogin" intent extra. Flag 1, also the default when the extra is missing, shows the back
 * arrow and opens RegisterActivity. Any other value opens SetPwdActivity and names the
 * second-level password in the reminder. Both flows start with request code 1, and an OK result
 * from them closes this screen.
 */
package com.example.zerocloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.thirdverify.SetPwdActivity;

/**
 * 
 * 用户注册页面（两种注册方法分发处）
 */
public class RegistForActivity extends BaseActivity implements View.OnClickListener 
{
	ImageView backImage;
	Button nextButton;
	TextView topText;
	TextView bottomText;
	/**
	 * 1 selects the RegisterActivity flow; any other value selects SetPwdActivity.
	 */
	int loginFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_before);
		loginFlag = this.getIntent().getIntExtra("flagLogin", 1);
		initPageViews();
	}

	private void initPageViews(){
		backImage = (ImageView) findViewById(R.id.back);
		nextButton = (Button) findViewById(R.id.regist_for_next);
		topText = (TextView) findViewById(R.id.regist_text2);
		bottomText = (TextView) findViewById(R.id.regist_text3);
		backImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Only flag 1 makes the back image visible; otherwise its layout visibility is kept.
		if (loginFlag == 1) {
			backImage.setVisibility(View.VISIBLE);
		}
		showKeepSafeReminder();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			RegistForActivity.this.finish();
			break;
		case R.id.regist_for_next:
			if (loginFlag == 1) {
				openRegisterActivity();
			}
			else {
				openSetPwdActivity();
			}
			break;
		}
	}
	private void showKeepSafeReminder()
	{
		String niu;
		// Only the highlighted word differs between the two flows; the rest of the reminder is the
		// same.
		if (loginFlag == 1) {
			niu = "<font color='#FFff0000' >密码</font>";
		}else {
			niu = "<font color='#FFff0000' >二级密码</font>";
		}
		try 
		{
			// The text is built as HTML font tags so Html.fromHtml can color each phrase
			// separately.
			String reminderStr1 =	"<font color='#4B9FFA' >请妥善保管</font>"
					+niu
					+"<font color='#4B9FFA' >或</font>"
					+"<font color='#FFff0000' >二维码</font>";
			
			String reminderStr2 =	"<font color='#4B9FFA' >否则数据将</font>"
					+"<font color='#FFff0000' >永远</font>"
					+"<font color='#4B9FFA' >无法找回</font>";
					
			topText.setText(Html.fromHtml(reminderStr1));
			bottomText.setText(Html.fromHtml(reminderStr2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openRegisterActivity()
	{
		Intent intent = new Intent(this,RegisterActivity.class);
		// Request code 1 lets onActivityResult close this screen when registration reports
		// success.
		startActivityForResult(intent, 1);
		applySlideAnimation();
	}
	private void openSetPwdActivity()
	{
		Intent intent = new Intent(getApplicationContext(),SetPwdActivity.class);
		startActivityForResult(intent, 1);
		applySlideAnimation();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK finishes this screen; a cancel returns the user here.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			finish();
		}
	}
}
