/*
 * Screen for sending a push notification with a title and body to checked groups. On creation it
 * queues PushStatusTask to load groups, then binds the inputs and an expandable list backed by
 * PushGroupAdapter; showGroups swaps in a new adapter over a given list. Send checks that the
 * title and content are not blank and that at least one group is checked, queues PushQueryTask
 * with a BlockListPacket and closes the screen. Select-all toggles every group's check.
 */
package com.example.zerocloud.ui.func;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.BlockListPacket;
import com.example.zerocloud.prot.message.ItemGroupResponse;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FuncPushNotifyActivity extends BaseActivity implements View.OnClickListener {
	// widget
	private EditText titleInput;
	private EditText contentInput;
	private TextView sendButton;
	private Button backButton;
	private TextView selectAllButton;
	private ExpandableListView groupListView;
	private LinearLayout rootLayout;

	ProtocolClient account;

	// data source
	List<Block> groups;
	// adapter
	private PushGroupAdapter groupAdapter2;
	// 当前组选中情况
	private boolean allSelected = false;
	/**
	 * Recreated on each loadPushGroups call; sendPushNotify builds its packet in a local of the
	 * same name and leaves this field alone.
	 */
	ItemGroupResponse notifyRequest;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_func_pushnotify);
		initPushNotifyViews();
	}

	/**
	 * 初始化view，设置监听器
	 */
	private void initPushNotifyViews() {
		groups = new ArrayList<Block>();
		account = UILApplication.getInstance().sessionConfig;
		// 初始化组信息区
		try {
			// Group loading is queued before the views are looked up; a failure while queuing it
			// is printed and setup continues.
			loadPushGroups();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取可点击组件
		rootLayout = (LinearLayout) findViewById(R.id.bg_activity_function);
		rootLayout.setOnTouchListener(new PushNotifyTouchListener(this));
		backButton = (Button) findViewById(R.id.function_back);
		sendButton = (TextView) findViewById(R.id.func_pushnotify_send);
		titleInput = (EditText) findViewById(R.id.func_pushnotify_title);
		contentInput = (EditText) findViewById(R.id.func_pushnotify_content);
		groupListView = (ExpandableListView) findViewById(R.id.func_pushnotify_exlistview);
		selectAllButton = (TextView) findViewById(R.id.func_pushnotify_ck);
		// 设置监听器
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);

		// 组信息区adapter
		groupAdapter2 = new PushGroupAdapter(getApplicationContext(), groups);
		groupListView.setAdapter(groupAdapter2);
	}

	/**
	 * 发送推送信息
	 * 
	 * @param title
	 * @param content
	 * @param selectedGroups
	 */
	private void sendPushNotify(String title, String content,
			List<Block> selectedGroups) {
		BlockListPacket notifyRequest = new BlockListPacket(title,
				content, selectedGroups);

		// Only queues the task; it returns without waiting for the send to finish.
		connectionThread.addTask(new PushQueryTask(this, notifyRequest));
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate runs.
	 */
	Handler handler = new PushMessageHandler(this);

	/**
	 * 初始化区间信息,获取数据
	 */
	public void loadPushGroups() {
		notifyRequest = new ItemGroupResponse();
		connectionThread.addTask(new PushStatusTask(this));
	}

	void showGroups(List<Block> result) {
		// 组信息区adapter
		groupAdapter2 = new PushGroupAdapter(getApplicationContext(), result);
		groupListView.setAdapter(groupAdapter2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.function_back:
			finish();
			break;

		// 发送消息
		case R.id.func_pushnotify_send:
			String title = titleInput.getText().toString();
			String content = contentInput.getText().toString();
			// Blank title is checked first, then blank content, then the number of checked groups,
			// so only the first problem found is shown as a toast.
			if (!"".equals(title.trim()) && title.trim() != null) {
				if (!"".equals(content.trim()) && content.trim() != null) {
					// 将选中项存入list
					List<Block> selectedGroups = groupAdapter2
							.getCheckedGroups();
					if (selectedGroups.size() == 0) {
						ToastUtil
								.showToast(
										getApplicationContext(),
										getString(R.string.gp_toast_input_atleast_group));
					} else {
						try {
							sendPushNotify(title, content, selectedGroups);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The screen closes right after queuing, whether or not the send succeeds
						// later; an exception while building the request is printed and the screen
						// still closes.
						finish();
					}
				} else {
					ToastUtil
							.showToast(
									getApplicationContext(),
									getString(R.string.gp_toast_input_msgcontent));
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.gp_toast_input_msgtitle));
			}
			break;

		// 全选框
		case R.id.func_pushnotify_ck:
			// Each tap flips allSelected, sets the button label to the opposite action and applies
			// the new state to every group in the adapter.
			if (allSelected == true) {
				allSelected = false;
				selectAllButton
						.setText(getString(R.string.gp_selectall));
				groupAdapter2.setAllChecked(allSelected);
			} else {
				allSelected = true;
				selectAllButton
						.setText(getString(R.string.gp_selectnone));
				groupAdapter2.setAllChecked(allSelected);
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Passing null drops every callback and message still queued on the handler, so none
			// of them reaches the destroyed screen.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
