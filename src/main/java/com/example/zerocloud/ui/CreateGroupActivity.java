package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.group.GroupType;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group from a name, an intro, a type picked in ChoiceTypeActivity and a way to join
 * (with its question) picked in ChoiceVerifyActivity. On success the group list is reloaded and the
 * screen closes.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

	/** Member limit sent when the group sets none of its own. */
	static int defaultFlags = 200;

	private Button backButton;
	private EditText nameInput;
	private EditText noteInput;
	private TextView typeView;
	private TextView verifyView;
	private Button createButton;
	Dialog createDialog;
	private TextView createText;

	ProtocolClient client;
	GroupInfo groupInfo;
	String groupName;
	String groupNote;
	GroupType groupType = GroupType.fromValue(0);
	MemberPermission groupPermission = MemberPermission.fromValue(0);
	/** The question to answer when joining (answerAdministrator). */
	String groupQuestion = "";
	/** Not known before the server creates the group. */
	long groupId;
	/** The member limit; 0 leaves it to defaultFlags. */
	int groupMembers;
	/** Users added at creation; none, others join by applying. */
	List<Long> extra = new ArrayList<Long>();

	Handler resultHandler = new CreateGroupHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategroup);
		client = UILApplication.getInstance().sessionConfig;

		findViewById(R.id.creategroup_root).setOnTouchListener(new CreateGroupTouchListener(this));
		backButton = (Button) findViewById(R.id.back);
		nameInput = (EditText) findViewById(R.id.creategroup_name);
		noteInput = (EditText) findViewById(R.id.creategroup_note);
		typeView = (TextView) findViewById(R.id.creategroup_type);
		verifyView = (TextView) findViewById(R.id.creategroup_verify);
		createButton = (Button) findViewById(R.id.creategroup_ok);
		backButton.setOnClickListener(this);
		typeView.setOnClickListener(this);
		verifyView.setOnClickListener(this);
		createButton.setOnClickListener(this);
		typeView.setText(typeChoices.get(groupType.ordinal()));
		verifyView.setText(verifyChoices[groupPermission.ordinal()]);
	}

	/** Labels of the ways to join, by MemberPermission ordinal. */
	static final int[] verifyChoices = { R.string.gp_verifychoice_admin,
			R.string.gp_verifychoice_admin_question, R.string.gp_verifychoice_refuse };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			resultHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.creategroup_type:
			startActivityForResult(new Intent(this, ChoiceTypeActivity.class), 1);
			applySlideAnimation();
			break;
		case R.id.creategroup_verify:
			startActivityForResult(new Intent(this, ChoiceVerifyActivity.class), 2);
			applySlideAnimation();
			break;
		case R.id.creategroup_ok:
			groupName = nameInput.getText().toString().trim();
			groupNote = noteInput.getText().toString();
			if (groupName.length() == 0) {
				ToastUtil.showToast(this, getString(R.string.gp_fun_creategroup_nameinput));
			} else {
				showCreateDialog();
			}
			break;
		case R.id.dialog_default_ok:
			createDialog.dismiss();
			loadingDialog.setMessage(getString(R.string.gp_text_creating));
			loadingDialog.show();
			connectionThread.addTask(new CreateGroupTask(this));
			break;
		default:
			break;
		}
	}

	private void showCreateDialog() {
		if (createDialog == null) {
			View view = View.inflate(this, R.layout.dialog_default_singlestr, null);
			createDialog = new Dialog(this, R.style.FullHeightDialog);
			createDialog.setContentView(view);
			createText = (TextView) view.findViewById(R.id.dialog_default_content1);
			view.findViewById(R.id.dialog_default_ok).setOnClickListener(this);
			view.findViewById(R.id.dialog_default_cancel).setOnClickListener(new CreateGroupDismissListener(this));
		}
		createText.setText(String.format(getString(R.string.gp_text_creategroup_sure), groupName));
		createDialog.show();
	}

	final void hideKeyboard() {
		hideSoftKeyboard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChoiceTypeActivity sets no result; its pick is in the static selectedType.
		if (requestCode == 1 && ChoiceTypeActivity.selectedType != null) {
			groupType = ChoiceTypeActivity.selectedType;
			typeView.setText(typeChoices.get(groupType.ordinal()));
		}
		// ChoiceVerifyActivity too: its pick and question are in selectedVerify and verifyAnswer.
		if (requestCode == 2 && ChoiceVerifyActivity.selectedVerify != null) {
			groupPermission = ChoiceVerifyActivity.selectedVerify;
			groupQuestion = groupPermission == MemberPermission.answerAdministrator
					&& ChoiceVerifyActivity.verifyAnswer != null ? ChoiceVerifyActivity.verifyAnswer : "";
			verifyView.setText(verifyChoices[groupPermission.ordinal()]);
		}
	}
}
