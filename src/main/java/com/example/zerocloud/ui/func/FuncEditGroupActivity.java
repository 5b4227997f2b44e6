/*
 * Edits an existing group passed in the intent as a Block under "funcGroup". Its name and ranges
 * prefill the form, and new ranges are parsed from two fields and checked against the cached
 * ranges before being appended. Saving queues a RevisionItemsPacket carrying the group id, the
 * name and the range list, and deleting queues a UserIdPacket with that id instead. Both requests
 * run on connectionThread through runnables given this activity, and onDestroy clears the
 * handler's pending messages.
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
import com.example.zerocloud.prot.message.RevisionItemsPacket;
import com.example.zerocloud.prot.message.UserIdPacket;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.utils.ToastUtil;

import java.util.List;

public class FuncEditGroupActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private LinearLayout rootLayout;
	private TextView okButton;
	private TextView editButton;
	private ListView rangeListView;
	private ImageView addButton;
	private EditText nameEdit;
	private EditText firstEdit;
	private EditText lastEdit;
	private Button deleteButton;
	ProtocolClient dataManager;
	private boolean editMode = false;
	/**
	 * Set by the containment loop in the add branch and reset to false once the range is stored.
	 */
	private boolean overlapFound = false;
	Handler handler = new EditGroupHandler(this);
	/**
	 * Group being edited; its id is used for both save and delete.
	 */
	private Block funcGroup;
	/**
	 * Starts as the list returned by funcGroup.getRanges(); added ranges are appended to it and
	 * sent on save.
	 */
	private List<KeyValuePair> selectedRanges;
	private PushChildAdapter adapter;
	private List<KeyValuePair> existingRanges;  //全部号码段
	private TextView numberListText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_editgroup);
		// funcGroup must be read before initEditGroupViews, which uses it.
		funcGroup = (Block)this.getIntent().getSerializableExtra("funcGroup");
		initEditGroupViews();

	}

	private void initEditGroupViews() {
		dataManager = UILApplication.getInstance().sessionConfig;
		//拿到全部号码段
		existingRanges = SettingActivity.getCachedDevices();

		rootLayout = (LinearLayout) findViewById(R.id.activity_func_layout);
		rootLayout.setOnTouchListener( new EditGroupTouchListener(this));
		backButton = (Button) findViewById(R.id.function_back);
		nameEdit = (EditText) findViewById(R.id.func_editgroup_name);
		okButton = (TextView) findViewById(R.id.func_editgroup_ok);
		rangeListView = (ListView) findViewById(R.id.func_editgroup_listview);
		addButton = (ImageView) findViewById(R.id.func_editgroup_add);
		editButton = (TextView) findViewById(R.id.func_editgroup_edit);
		firstEdit = (EditText) findViewById(R.id.func_editgroup_first);
		lastEdit = (EditText) findViewById(R.id.func_editgroup_last);
		deleteButton = (Button) findViewById(R.id.func_editgroup_delete);
		numberListText = (TextView) findViewById(R.id.func_creategroup_numlist);
		
		try {
			nameEdit.setText(funcGroup.getName());
			// The edit button is shown only when the group already has ranges.
			selectedRanges = funcGroup.getRanges();
			if (selectedRanges.size() != 0) {
				editButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// Built over selectedRanges, which holds the group's ranges at this point; each add calls
		// notifyDataSetChanged on it.
		adapter = new PushChildAdapter(this, selectedRanges);
		rangeListView.setAdapter(adapter);
		try {
			// Shows the first cached range as a hint; an empty or null cache makes this throw, and
			// the exception is only printed.
			numberListText.setText(String.format(getString(R.string.gp_text_number), SettingActivity.getCachedDevices().get(0).getStart(), SettingActivity.getCachedDevices().get(0).getEnd()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			FuncEditGroupActivity.this.finish();
			break;
		case R.id.func_editgroup_ok:
			String input = nameEdit.getText().toString();
			// A whitespace-only name is rejected, but the untrimmed text is what saveGroup sends.
			if ("".equals(input.trim()) || input.trim() == null) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_fun_creategroup_nameinput));
				break;
			}
			if (selectedRanges.size() == 0) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_atleast_one));
				break;
			} else {
				// Shows the loading dialog, then sends the revision under the group's original id.
				loadingDialog.setMessage(getString(R.string.gp_text_modifying));
				loadingDialog.show();
				try {
					saveGroup(funcGroup.getId(), input);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.func_editgroup_edit:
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
		case R.id.func_editgroup_add:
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
					// Non-numeric text or a value outside the long range throws, and the
					// invalid-number toast is shown.
					firstLong = Long.parseLong(firstNum);
					lastLong = Long.parseLong(lastNum);
				} catch (NumberFormatException e) {
					ToastUtil.showToast(getApplicationContext(), getString(R.string.gp_toast_input_correctnumber));
					break;
				}
				//起始-结束大小检验
				if (firstLong >= lastLong) {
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
						// Reset so the next add starts its search unset.
						overlapFound = false;
						// Right after an add the list holds at least one range, so this shows the
						// edit button.
						if (selectedRanges.size() != 0) {
							editButton.setVisibility(View.VISIBLE);
						} else {
							editButton.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			break;
		case R.id.func_editgroup_delete:
			try {
				// Queues the delete at once, without the loading dialog; exceptions are only
				// printed.
				deleteGroup(funcGroup.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	private void saveGroup(long id, String name) {
		// Carries the id, the new name and the current range list, which holds both the loaded
		// ranges and any added here.
		RevisionItemsPacket saveGroup = new RevisionItemsPacket(id, name, selectedRanges);
		connectionThread.addTask(new EditGroupSubmitRunnable(this, saveGroup));
	}
	private void deleteGroup(long id) {
		UserIdPacket deleteGroup = new UserIdPacket(id);
		connectionThread.addTask(new EditGroupDeleteRunnable(this, deleteGroup));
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
