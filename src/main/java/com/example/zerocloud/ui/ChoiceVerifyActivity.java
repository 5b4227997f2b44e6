/*
 * Picker for the group verification mode that leaves its results in static fields, which stay
 * readable after the screen closes. It starts with the admin button checked and selectedVerify set
 * to MemberPermission.fromValue(0), and ChoiceVerifyCheckedListener reacts to later changes. OK
 * copies the question input into the static verifyAnswer and finishes, and the back button runs
 * onBackPressed.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.MemberPermission;

public class ChoiceVerifyActivity extends BaseActivity implements OnClickListener {
	
	public static MemberPermission selectedVerify;
	LinearLayout questionLayout;
	public static String verifyAnswer;
	private RadioGroup verifyGroup; // 验证方式组
	private EditText questionInput; // 输入问题的输入框
	private Button backButton, okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verifychoice);
		
		this.initVerifyChoiceViews();
	}
	
	private void initVerifyChoiceViews() {
		this.questionLayout = (LinearLayout) this.findViewById(R.id.groupverify_question_layout);
		this.questionInput = (EditText) this.findViewById(R.id.groupverify_question);
		this.verifyGroup = (RadioGroup) this.findViewById(R.id.groupverify_radiogroup);
		
		this.backButton = (Button) this.findViewById(R.id.groupverify_back);
		this.okButton = (Button) this.findViewById(R.id.groupverify_ok);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		// Checked before the listener is attached, so the default is set directly below rather
		// than through ChoiceVerifyCheckedListener.
		verifyGroup.check(R.id.groupverify_admin);
		ChoiceVerifyActivity.selectedVerify = MemberPermission.fromValue(0);
		
		this.verifyGroup.setOnCheckedChangeListener(new ChoiceVerifyCheckedListener(this));
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.groupverify_back:
			this.onBackPressed();
			break;
		case R.id.groupverify_ok:	
			//获取问题
			ChoiceVerifyActivity.verifyAnswer = this.questionInput.getText().toString();
			if (ChoiceVerifyActivity.verifyAnswer == null) {
				ChoiceVerifyActivity.verifyAnswer = "";
			}
			this.finish();
			break;
		default:
			break;
		}
		
	}

}
