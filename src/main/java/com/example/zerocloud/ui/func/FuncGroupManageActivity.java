/*
 * Lists groups in an XExpandableListView and opens the create screen. onCreate starts the
 * connection thread before initGroupManageViews, because that method calls loadGroupList, which
 * queues a GroupManageLoadRunnable on connectionThread. showGroups builds a new
 * FuncGroupExpandableAdapter for each list it is given and reattaches the item click listener. The
 * static instance field is set to each newly created screen.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.message.ItemGroupResponse;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.xexpandablelistview.XExpandableListView;

import java.util.List;

public class FuncGroupManageActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private Button createButton;
	/**
	 * Points at the most recently created screen; it is set in initGroupManageViews.
	 */
	public static FuncGroupManageActivity instance;
	Handler handler = new GroupManageHandler(this);
	ItemGroupResponse groupListRequest;
	List<Block> groups;
	ProtocolClient dataManager;
	XExpandableListView groupListView;
	ImageView manageIcon;
	private FuncGroupExpandableAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_groupmanage);
		// Must run before initGroupManageViews, which queues the load task on connectionThread.
		startConnectionThread();
		initGroupManageViews();
	}

	private void initGroupManageViews() {
		instance = this;
		dataManager = UILApplication.getInstance().sessionConfig;
		loadGroupList();
		backButton = (Button) findViewById(R.id.function_back);
		createButton = (Button) findViewById(R.id.func_creategroup);
		manageIcon = (ImageView) findViewById(R.id.func_gpmanage_iv);
		groupListView = (XExpandableListView) findViewById(R.id.EXListView);
		groupListView.setExpandableListViewListener(new GroupManageRefreshListener(this));
		backButton.setOnClickListener(this);
		createButton.setOnClickListener(this);

	}

	public void loadGroupList() {
		// A new ItemGroupResponse is created on each load, and the runnable is given only this
		// activity.
		groupListRequest = new ItemGroupResponse();
		connectionThread.addTask(new GroupManageLoadRunnable(this));
	}

	void showGroups(List<Block> groups) {
		// Each call replaces the adapter rather than updating the old one, so the list shows
		// exactly the groups passed in.
		adapter = new FuncGroupExpandableAdapter(this , groups);
		groupListView.setAdapter(adapter);

		groupListView.setOnItemClickListener(new GroupManageItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			FuncGroupManageActivity.this.finish();
			break;
		case R.id.func_creategroup:
			Intent creategroupIntent = new Intent(getApplicationContext(),
					FuncCreateGroupActivity.class);
			startActivity(creategroupIntent);
			// Applies the slide transition right after starting the create screen.
			applySlideAnimation();
			break;
		default:
			break;
		}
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
