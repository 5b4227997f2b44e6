/*
 * Turns the name field and the accepted ranges into an EntryListPacket2 and queues it on
 * connectionThread with a CreateGroupRunnable. Each range is parsed from the two number fields,
 * checked against the cached ranges, appended to selectedRanges and followed by
 * notifyDataSetChanged. The OK button requires a non-blank name and at least one range before it
 * shows the loading dialog and queues the task. The edit button only flips a mode flag and passes
 * it to the adapter, and onDestroy clears the handler's pending messages.
 */
package com.example.zerocloud.ui.func;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.message.EntryListPacket2;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for naming a new group and collecting number ranges; each range must fit inside one of
 * the ranges from SettingActivity.getCachedDevices().
 */
public class FuncCreateGroupActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private LinearLayout rootLayout;
	private TextView okButton;
	private TextView editButton;
	private ListView rangeListView;
	private ImageView addButton;
	private EditText nameEdit;
	private EditText firstEdit;
	private EditText lastEdit;
	ProtocolClient dataManager;
	/**
	 * Toggled by the edit button and passed to the adapter; it also decides whether the button
	 * reads edit or cancel.
	 */
	private boolean editMode = false;
	/**
	 * Holds the result of the containment loop in the add branch: set true on the first containing
	 * range and reset to false once the range is stored.
	 */
	private boolean overlapFound = false;
	/**
	 * Built with this activity; onDestroy removes all its pending callbacks and messages.
	 */
	Handler handler = new CreateGroupHandler(this);
	/**
	 * Ranges accepted so far; sent as the group's ranges when OK is pressed.
	 */
	private List<KeyValuePair> selectedRanges;
	private PushChildAdapter adapter;
	/**
	 * Read once in initCreateGroupViews; every added range is checked against this list.
	 */
	private List<KeyValuePair> existingRanges; //全部号码段
	private TextView numberListText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_creategroup);
		initCreateGroupViews();
	}


	private void initCreateGroupViews() {
		dataManager = UILApplication.getInstance().sessionConfig;
		//拿到全部号码段
		existingRanges = SettingActivity.getCachedDevices();

		// Starts empty, since a new group has no preset ranges.
		selectedRanges = new ArrayList<KeyValuePair>();
		rootLayout = (LinearLayout) findViewById(R.id.activity_func_layout);
		rootLayout.setOnTouchListener( new FuncCreateGroupTouchListener(this));
		backButton = (Button) findViewById(R.id.function_back);
		nameEdit = (EditText) findViewById(R.id.func_creategroup_name);
		okButton = (TextView) findViewById(R.id.func_creategroup_ok);
		rangeListView = (ListView) findViewById(R.id.func_creategroup_listview);
		addButton = (ImageView) findViewById(R.id.func_creategroup_add);
		editButton = (TextView) findViewById(R.id.func_creategroup_edit);
		firstEdit = (EditText) findViewById(R.id.func_creategroup_first);
		lastEdit = (EditText) findViewById(R.id.func_creategroup_last);
		numberListText = (TextView) findViewById(R.id.func_creategroup_numlist);
		
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		// Built over selectedRanges; the add branch appends to that list and calls
		// notifyDataSetChanged instead of creating a new adapter.
		adapter = new PushChildAdapter(this, selectedRanges);
		rangeListView.setAdapter(adapter);
		
		try {
			// Shows the first cached range as a hint; if the cached list is empty or null this
			// throws, the exception is only printed and the text is left as it was.
			numberListText.setText(String.format(getString(R.string.gp_text_number), SettingActivity.getCachedDevices().get(0).getStart(), SettingActivity.getCachedDevices().get(0).getEnd()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			FuncCreateGroupActivity.this.finish();
			break;
		case R.id.func_creategroup_ok:
			String input = nameEdit.getText().toString();
			// A whitespace-only name is rejected, but the untrimmed text is what createGroup
			// sends.
			if ("".equals(input.trim()) || input.trim() == null) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_fun_creategroup_nameinput));
				break;
			}
			
			if (selectedRanges.size() == 0) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_atleast_one));
				break;
			} else {
				// The dialog is shown before the task is queued; an exception while building or
				// queueing the packet is only printed.
				loadingDialog.setMessage(getString(R.string.gp_text_creating));
				loadingDialog.show();
				try {
					createGroup(input);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			break;
		case R.id.func_creategroup_edit:
			// Each press flips editMode and swaps the label between edit and cancel.
			if (editMode) {
				editMode = false;
				editButton.setText(getString(R.string.gp_edit));
				adapter.setAllChecked(editMode);
			} else {

				editMode = true;
				editButton.setText(getString(R.string.app_cancel));
				adapter.setAllChecked(editMode);
			}
			break;
		case R.id.func_creategroup_add:
			String firstNum = firstEdit.getText().toString();
			String lastNum = lastEdit.getText().toString();
			//空检验
			if ("".equals(firstNum) || firstNum==null || "".equals(lastNum) || lastNum==null) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_correctnumber));
				break;
			//数字转化
			} else {
				long firstLong;
				long lastLong;
				try {
					// Non-numeric text or a value outside the long range throws
					// NumberFormatException, which is caught below.
					firstLong = Long.parseLong(firstNum);
					lastLong = Long.parseLong(lastNum);
				} catch (NumberFormatException e) {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_correctnumber));
					break;
				}
				//起始-结束大小检验
				if (firstLong > lastLong) {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_correctnumber));
					break;
				//存在情况检验
				} else {
					//循环查找当前输入是否落在某个已有号码段内，不在任何号码段内时，错误
					for (int i = 0; i < existingRanges.size(); i++) {
						if (firstLong >= existingRanges.get(i).getStart() && lastLong <= existingRanges.get(i).getEnd()) {
							overlapFound = true;
							break;
						}
					}
					if (!overlapFound) {
						ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_correctnumber));
						break;
					} else {
						KeyValuePair newPair = new KeyValuePair(firstLong, lastLong);
						selectedRanges.add(newPair);
						adapter.notifyDataSetChanged();
						firstEdit.setText("");
						lastEdit.setText("");
						// Cleared so the next add starts its search unset.
						overlapFound = false;
						// The edit button is revealed on the first successful add.
						if (editButton.getVisibility() == View.INVISIBLE) {
							editButton.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void createGroup(String input) {
		// selectedRanges goes into the packet as it stands, and the send runs on connectionThread
		// through a runnable given this activity.
		EntryListPacket2 createGroup = new EntryListPacket2(input, selectedRanges);
		connectionThread.addTask(new CreateGroupRunnable(this, createGroup));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Drops every pending message and callback on the handler, so none is delivered after
			// the screen is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
