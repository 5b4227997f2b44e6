/*
 * Lists a group's members and lets the current user change their own nickname in that group.
 * Members come from the static GroupSettingActivity.orderedMembers, and selectedUser is the entry
 * whose account id equals the client's user id, which prefills the rename dialog. The dialog is
 * built once and reused; its buttons are handled by separate listener classes, and renameUser
 * queues a GroupUsersLoadTask on connectionThread. A result of type 1 from a member's detail
 * screen removes a member and rebuilds the list from session.members.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupUsersAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupMember;

import java.util.List;

public class GroupUsersActivity extends BaseActivity implements View.OnClickListener
{
	
	private Button backButton;
	private ListView listView;
	private TextView renameView;
	private View dialogView;
	private TextView dialogOkView,dialogCancelView;
	private ImageView clearButton;
	EditText nicknameInput;
	List<GroupMember> users;
	GroupUsersAdapter adapter;
	private com.example.zerocloud.prot.upload.ProtocolClient session;
	private ProtocolClient client;
	GroupInfo group;
	GroupMember user;
	GroupMember selectedUser;
	Dialog renameDialog;
	boolean renamed = false;
	Handler handler = new GroupUsersHandler(this);
	/**
	 * Set on each onCreate, so it refers to the most recently created screen.
	 */
	public static GroupUsersActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupusers);
		instance =this;
		group = (GroupInfo) this.getIntent().getSerializableExtra("GE");
		initGroupUsersViews();
	}

	private void initGroupUsersViews()
	{
		session = UILApplication.getInstance().sessionConfig;
		client = UILApplication.getInstance().sessionConfig.getClient();
		backButton = (Button) findViewById(R.id.groupusers_back);
		// The static list is used directly, not copied, and must be set before this screen opens.
		users=GroupSettingActivity.orderedMembers;
		listView = (ListView) findViewById(R.id.groupusers_listview);
		renameView = (TextView) findViewById(R.id.groupusers_rename);
		dialogView = View.inflate(GroupUsersActivity.this, R.layout.dialog_modify_nickname, null);

		renameView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Must follow the users assignment above. If no member's account id matches, selectedUser
		// stays null.
		selectUser(client.userId);
		listView.setOnItemClickListener(new GroupUserItemClickListener(this));
		setUsers(users);
	}

	/**
	 * A fresh adapter is built on every call rather than refreshing the old one.
	 */
	public void setUsers(List<GroupMember> g)
	{
		adapter = new GroupUsersAdapter(this,g);
		listView.setAdapter(adapter);
	}

    @Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.groupusers_back:
			finish();
			break;

		    case R.id.groupusers_rename:
			showRenameDialog(selectedUser.getNickname());
			break;
		}
	}

	private void selectUser(long uId)
	{
		// The loop does not break, so with duplicate account ids the last match wins; for example,
		// matches at indexes 2 and 5 leave the member at index 5 selected.
		for (int i = 0;i < users.size(); i++)
		{
			if (uId == users.get(i).getAccountId())
			{
				selectedUser = users.get(i);
			}
		}
	}

	public void renameUser(String name)
	{
		GroupUsersLoadTask task = new GroupUsersLoadTask(this, name);
		connectionThread.addTask(task); 
	}
	
	private void showRenameDialog(String name) {
		// Built once and reused; later calls only refill the text field with the given nickname.
		if (renameDialog == null) {
			renameDialog = new Dialog(this, R.style.FullHeightDialog);
			renameDialog.setContentView(dialogView);
			dialogOkView = (TextView) dialogView
					.findViewById(R.id.dialog_rename_ok);
			dialogCancelView = (TextView) dialogView
					.findViewById(R.id.dialog_rename_cancel);
			nicknameInput = (EditText) dialogView.findViewById(R.id.dialog_rename_et);
			clearButton = (ImageView) dialogView.findViewById(R.id.dialog_rename_clear);
			clearButton.setOnClickListener(new SearchClearClickListener(this));
			dialogOkView.setOnClickListener(new SearchSubmitClickListener(this));
			dialogCancelView.setOnClickListener(new SearchDismissClickListener(this));
		}
		nicknameInput.setText(name);
		renameDialog.show();
		scheduleDelayedTask(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A missing extra counts as 0, which leaves the list unchanged.
            int type = data.getIntExtra("type",0);
			// type 1: the member was removed from the group
			if (type==1){
					session.members.remove(user);
					// After a removal the list switches from GroupSettingActivity's ordered list
					// to session.members.
					users = session.members;
					setUsers(users);
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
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
}
