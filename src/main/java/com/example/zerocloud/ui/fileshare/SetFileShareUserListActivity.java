/*
 * Collects the numeric user ids for a share limited to chosen users, then moves on to the QR code
 * page. The userIds list is shared by this activity, UserIdAdapter and UserAddListener. The
 * listener checks for duplicates on the list and inserts through the adapter, so the list and the
 * display stay in step. Touching the top area clears focus from the input and hides the keyboard.
 */
package com.example.zerocloud.ui.fileshare;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.view.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SetFileShareUserListActivity extends BaseActivity {
	private RecyclerView userList;
	private RelativeLayout topView;
	/**
	 * This field is package-visible so that UserAddListener can read the typed text.
	 */
	EditText userIdInput;
	private Button addButton;
	/**
	 * UserAddListener inserts through this adapter rather than into the list directly, so that the
	 * RecyclerView is told about each insert.
	 */
	UserIdAdapter userAdapter;
	private Button nextButton;
	/**
	 * This is the same list instance that the adapter displays. Ids are kept as Long objects, and
	 * duplicates are checked against this list.
	 */
	List<Long> userIds;

	private Button backButton;
	private TextView editView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setfileshare_userlist);
		initUserListViews();
	}

	private void initUserListViews() {
		// The list is created before the adapter, which keeps this reference.
		userIds = new ArrayList<>();
		topView = (RelativeLayout) findViewById(R.id.topView);
		backButton = (Button) findViewById(R.id.back);
		editView = (TextView) findViewById(R.id.edit);
		userIdInput = (EditText) findViewById(R.id.shareuser_id);
		addButton = (Button) findViewById(R.id.shareuser_add);
		userList = (RecyclerView) findViewById(R.id.shareuser_list);
		nextButton = (Button) findViewById(R.id.shareuser_next);

		backButton.setOnClickListener(new UserListBackListener(this));
		addButton.setOnClickListener(new UserAddListener(this));
		nextButton.setOnClickListener(new UserListNextListener(this));
		// The listener returns true, so touches on the top view are consumed there after the
		// keyboard is hidden.
		topView.setOnTouchListener(new UserListTouchListener(this));

		userAdapter = new UserIdAdapter(this, userIds);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		userList.setItemAnimator(new DefaultItemAnimator());
		userList.setLayoutManager(linearLayoutManager);
		userList.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
		userList.setAdapter(userAdapter);
	}
}
