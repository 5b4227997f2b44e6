/*
 * Group type picker that starts with the friend button checked and the static selectedType set to
 * GroupType.fromValue(0), so a value exists even if the user changes nothing.
 * ChoiceTypeCheckedListener reacts to later changes, OK finishes the screen and the back button
 * runs onBackPressed.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.group.GroupType;

public class ChoiceTypeActivity extends BaseActivity implements OnClickListener{

	private Button backButton;
	private Button okButton;
	
	public static GroupType selectedType;
	private RadioGroup typeGroup; //类型组
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typechoice);
		
		this.initTypeChoiceViews();
	}
	

	private void initTypeChoiceViews(){		
		
		typeGroup = (RadioGroup) this.
				findViewById(R.id.grouptype_radiogroup);
		
		// Checked before the listener is attached, so this default does not reach
		// ChoiceTypeCheckedListener.
		typeGroup.check(R.id.grouptype_friend); //设置默认值
		ChoiceTypeActivity.selectedType = GroupType.
				fromValue(0);
		
		typeGroup.setOnCheckedChangeListener(new ChoiceTypeCheckedListener(this));
		
		// The friend button is already checked, so the selection stays the same.
		typeGroup.check(R.id.grouptype_friend); //设置默认值
		
		this.backButton = (Button) this.
				findViewById(R.id.typechoice_back);
		this.okButton = (Button) this.
				findViewById(R.id.grouptype_ok);
		
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.typechoice_back:
			this.onBackPressed();
			break;
		case R.id.grouptype_ok:
			this.finish();
			break;
		}
	}
}
