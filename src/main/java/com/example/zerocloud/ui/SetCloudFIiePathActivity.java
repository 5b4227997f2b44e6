/*
 * Lets the user choose how cloud file paths are picked. The ask flag in PrefStore is 1 for the
 * every-time radio, 2 for the default-path radio with a server grid, and any other value for the
 * random radio. In mode 2 the server IDs saved for the logged-in user are turned back into
 * ServerInfo objects and shown in the grid. Server choices come back from ChoiceServerActivity
 * through its static selectedServers list. The OK action writes the mode and, in mode 2, those
 * server IDs back to PrefStore.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.PublicServerChoiceAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.entity.ServerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SetCloudFIiePathActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView okText;
	private RadioGroup radioGroup;
	private RadioButton randomRadio;
	private RadioButton everytimeRadio;
	private RadioButton defaultPathRadio;
	ProtocolClient client;
	GridView pathGrid;
	PublicServerChoiceAdapter pathAdapter;
	List<ServerInfo> servers;
	PrefStore settings;
	Button chooseServerButton;
	/**
	 * Starts at 1 and is overwritten by the stored ask flag; OK saves whatever value it holds at
	 * that moment.
	 */
	int pathMode = 1;
	LinearLayout container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setfilepath);
		initPathModeViews();
	}

	// 初始化服务器选择列表
	private void initPathModeViews() {
		client = UILApplication.getInstance().sessionConfig;
		servers = new ArrayList<ServerInfo>();
		settings = UILApplication.dataManager;
		okText = (TextView) findViewById(R.id.setfilepath_ok);
		backButton = (Button) findViewById(R.id.back);
		container = (LinearLayout) findViewById(R.id.layout);
		pathGrid = (GridView) findViewById(R.id.setfilepath_gridview);
		chooseServerButton = (Button) findViewById(R.id.setfilepath_button);
		radioGroup = (RadioGroup) findViewById(R.id.setfilepath_radiogroup);
		randomRadio = (RadioButton) findViewById(R.id.setfilepath_random);
		everytimeRadio = (RadioButton) findViewById(R.id.setfilepath_everytime);
		defaultPathRadio = (RadioButton) findViewById(R.id.setfilepath_defaultpath);
		okText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		chooseServerButton.setOnClickListener(this);
		pathMode = settings.getAskFlag();
		if (pathMode == 1) {
			everytimeRadio.setChecked(true);
			chooseServerButton.setVisibility(View.GONE);
		}else if(pathMode == 2){
			defaultPathRadio.setChecked(true);
			chooseServerButton.setVisibility(View.VISIBLE);
			try{
				// Saved IDs are keyed by the user ID as a string. If this step fails, servers
				// stays empty and the grid is still shown.
				servers = toServerList(settings.getStringSet(String.valueOf(client.getLoginInfo().userId)));
			}catch(Exception e){
				e.printStackTrace();
			}
			
			container.setVisibility(View.VISIBLE);
			pathAdapter = new PublicServerChoiceAdapter(this, servers);
			pathGrid.setAdapter(pathAdapter);
		}else{
			randomRadio.setChecked(true);
			chooseServerButton.setVisibility(View.GONE);
		}
		radioGroup.setOnCheckedChangeListener(new SetPathRadioListener(this));
	}
	
	// 处理按钮点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setfilepath_ok:
			settings.setAskFlag(pathMode);
			// Server IDs are saved only in mode 2 and only when selectedServers is non-null;
			// otherwise the previously saved set stays.
			if(pathMode == 2 && ChoiceServerActivity.selectedServers != null){
				Set<String> serverSet = new HashSet<String>();
				for(ServerInfo s : ChoiceServerActivity.selectedServers){
					serverSet.add(String.valueOf(s.getId()));
				}
				try{
					settings.setStringSet(String.valueOf(UILApplication.getInstance().sessionConfig.getLoginInfo().userId), serverSet);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			finish();
			break;
		case R.id.setfilepath_button:
			Intent intent = new Intent(SetCloudFIiePathActivity.this, ChoiceServerActivity.class);
			intent.putExtra("flag", 0);
			// Request code 3 is matched in onActivityResult, where result code 2 refreshes the
			// grid.
			startActivityForResult(intent, 3);
			applySlideAnimation();
			break;
		default:
			break;
		}
	}
	
	// 处理intent返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For code 3 with result 2, the grid shows selectedServers, and the default radio is
		// rechecked only if the stored flag is already 2. For code 4, result 2 switches to the
		// default radio with the grid, and any other result falls back to the every-time radio.
		if(requestCode == 3){
			if(resultCode == 2){
				if(settings.getAskFlag() == 2){
					defaultPathRadio.setChecked(true);
				}
				setServerList(ChoiceServerActivity.selectedServers);
			}
		}else if(requestCode == 4){
			if(resultCode == 2){
				defaultPathRadio.setChecked(true);
				setServerList(ChoiceServerActivity.selectedServers);
			}else{
				everytimeRadio.setChecked(true);
			}
		}
	}
	
	// 根据保存的ID集合查找对应的服务器
	public List<ServerInfo> toServerList(Set<String> idSet){
		// For each saved ID, every server from client.getServers() with an equal ID is marked
		// selected with status 1 and priority 1 and added. So a saved {"7"} yields the server
		// whose ID is 7, and IDs with no match are dropped. A non-numeric ID makes Long.valueOf
		// throw.
		List<ServerInfo> list = new ArrayList<ServerInfo>();
		for(String id : idSet){
			for(ServerInfo ser : client.getServers()){
				if(ser.getId() == Long.valueOf(id)){
					ser.setStatus(1);
					ser.setPriority(1L);
					ser.setSelected(true);
					list.add(ser);
				}
			}
		}
		return list;
	}
	
	// 将服务器列表设置到GridView中
	public void setServerList(List<ServerInfo> list){
		// When no adapter exists yet because the mode was not 2 at start, one is built without
		// servers before the list is set. Setting the adapter again makes the grid redraw.
		if(pathAdapter == null){
			pathAdapter = new PublicServerChoiceAdapter(SetCloudFIiePathActivity.this);
		}
		pathAdapter.setServers(list);
		pathGrid.setAdapter(pathAdapter);
	}
	
}
