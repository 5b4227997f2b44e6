/*
 * Lists the group members cached in GroupSettingActivity.cachedMembers so the user can pick one,
 * with the group taken from the "GE" extra. Row taps go to TransferGroupItemClickListener.
 * showTransferDialog fills the confirm dialog with the chosen member's id and binds its OK button
 * to that id. removeMember queues TransferGroupTask for an id on connectionThread.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupUsersAdapter2;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.util.List;

/**
 * 群聊变更
 * 
 */
public class TransferGroupActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private View dialogView;
	Dialog dialog;
	private TextView userText;
	private TextView okView;
	private TextView cancelView;

	private ListView listView;
	ProtocolClient appData;
	List<GroupMember> groups;
	/**
	 * Fully qualified because it is a different ProtocolClient from the imported upload one. It
	 * holds appData.getClient().
	 */
	com.example.zerocloud.prot.client.ProtocolClient client;
	private GroupUsersAdapter2 adapter;
	Handler handler = new TransferGroupHandler(this);
	GroupInfo group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transgroupactivity);
		Intent intent = getIntent();
		// The cast yields null when the extra is absent.
		group = (GroupInfo) intent.getSerializableExtra("GE");

		initTransferViews();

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

	private void initTransferViews() {
		appData = UILApplication.getInstance().sessionConfig;
		client = appData.getClient();
		// groups is the same list object as the static field, not a copy.
		groups = GroupSettingActivity.cachedMembers;
		backButton = (Button) findViewById(R.id.transgroup_back);
		listView = (ListView) findViewById(R.id.transgroup_listview);
		dialogView = View.inflate(this, R.layout.dialog_transgroup, null);

		adapter = new GroupUsersAdapter2(this, groups);
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);

		listView.setOnItemClickListener(new TransferGroupItemClickListener(this));
	}

	void removeMember(long userId) {
		// Queued on connectionThread, so the call returns before the task runs.
		connectionThread.addTask(new TransferGroupTask(this, userId));
	}

	/**
	 * The confirm dialog is created on the first call; each call sets its text and its OK to the
	 * member tapped.
	 */
	void showTransferDialog(long userId) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			userText = (TextView) dialogView.findViewById(R.id.dialog_transgroup_user);
			okView = (TextView) dialogView.findViewById(R.id.dialog_transgroup_ok);
			cancelView = (TextView) dialogView.findViewById(R.id.dialog_transgroup_cancel);
			cancelView.setOnClickListener(new TransferGroupDismissListener(this));
		}
		// The member id is the only format argument for gp_transgroup_text.
		userText.setText(String.format(getString(R.string.gp_transgroup_text), userId));
		// A new OK listener is set on every call, so the most recent userId replaces any earlier
		// one.
		okView.setOnClickListener(new TransferGroupDeleteListener(this, userId));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.transgroup_back:
			finish();
			break;

		default:
			break;
		}
	}
}
