/*
 * Screen for choosing cloud servers, shown in a public and a private grid built from the session's
 * server list or, when that list is null or empty, from a fetch queued as ServerLoadTask. Each
 * server is probed through a TimeoutThread running ServerTimeSyncTask with a 3000 ms limit, and a
 * TimeoutException is reported to the ServerHandler as message 0. Refresh icons spin while a Timer
 * counts down from 3 and posts message 2 to the same handler each second, until
 * stopRefreshAnimation re-enables the icon. OK needs at least two entries in the static
 * selectedServers; depending on the "flag" extra it may store the chosen IDs under the user ID
 * with ask flag 2, then saveSettings runs ServerRemoteTask on a new thread.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.PublicServerChoiceAdapter;
import com.example.zerocloud.adapter.ServerChoiceAdapter2;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.TimeoutException;
import com.example.zerocloud.utils.TimeoutThread;
import com.example.zerocloud.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ChoiceServerActivity extends BaseActivity implements OnClickListener {

	private Button backButton; // 返回主界面按钮
	private TextView okButton; // 确定按钮

	private TextView typeButton;
	ImageView refreshIcon, refreshIcon2; // 刷新按钮
	private GridView pubGrid, priGrid; // 所有共有云盘的列表，所有私有云盘列表
	LinearLayout contentLayout; // 所有可以点击的区域
	CheckBox consentCheckBox; // 同意复选框
	PrefStore settings;
	Animation rotateAnimation;

	/**
	 * Static, and reset to an empty list in initDataAndViews each time the screen is created; the
	 * OK button reads it.
	 */
	public static List<ServerInfo> selectedServers; // 已选择的云盘列表
	List<ServerInfo> allServers; // 所有的信息
	List<ServerInfo> pubServers; // 所有通用云盘列表
	List<ServerInfo> priServers; // 所有私有云盘列表
	/**
	 * Replaced on every refresh start, and cancelled both there and in stopRefreshAnimation.
	 */
	Timer countdownTimer;

	// 综合
	private Comparator<ServerInfo> nameComparator = null;

	// 标志
	int startFlag = 0;
	/**
	 * Holds the stored ask flag, or 2 when started with flag 1.
	 */
	int serverType = 1;
	PublicServerChoiceAdapter pubAdapter; // 适配器
	ServerChoiceAdapter2 priAdapter;
	/**
	 * Recomputed in fillServerGrids; a priCount of 0 skips probing and refreshing the private
	 * grid.
	 */
	int pubCount = 0; // 公有云盘的云盘总量
	int priCount = 0; // 私有云盘的云盘总量
	/**
	 * Chooses which refresh icon startRefreshAnimation and stopRefreshAnimation act on.
	 */
	boolean refreshingPublic = false;// refreshing public flag
	/**
	 * Seconds left in the refresh countdown, decremented on the Timer thread by CountdownTask.
	 */
	int countdownSeconds;
	boolean active = true;
	Handler handler = new ServerHandler(this);
	/**
	 * Set to the size of allServers by fillServerGrids, then overwritten by testServers with the
	 * size of the last list probed.
	 */
	int totalServers = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverchoice);

		// 初始化数据与视图
		this.initDataAndViews();
		// Must follow initDataAndViews, which assigns settings, consentCheckBox and contentLayout.
		// Flag 0 shows the stored ask flag on the checkbox, where 2 means checked. Flag 1 forces
		// the ask flag to 2 and hides the settings area. Other values change neither.
		startFlag = this.getIntent().getIntExtra("flag", 0);
		serverType = settings.getAskFlag();
		if (startFlag == 0) {
			if (serverType == 2) {
				consentCheckBox.setChecked(true);
			} else {
				consentCheckBox.setChecked(false);
			}
		} else if (startFlag == 1) {
			// 设置标志为2，隐藏设置区域
			serverType = 2;
			contentLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 初始化数据与视图
	private void initDataAndViews() {
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rota);
		// 整理数据
		this.settings = UILApplication.dataManager;
		this.nameComparator = new ServerNameComparator();
		this.pubServers = new ArrayList<ServerInfo>();
		this.priServers = new ArrayList<ServerInfo>();
		// Reset here so selections from an earlier instance do not carry over.
		selectedServers = new ArrayList<ServerInfo>();

		// 初始化视图
		contentLayout = (LinearLayout) this.findViewById(R.id.layout);
		backButton = (Button) this.findViewById(R.id.serverchoice_back);
		okButton = (TextView) this.findViewById(R.id.serverchoice_ok);
		refreshIcon = (ImageView) this.findViewById(R.id.serverchoice_refresh);
		refreshIcon2 = (ImageView) this
				.findViewById(R.id.serverchoice_refresh2);
		pubGrid = (GridView) this.findViewById(R.id.serverchoice_pubGridView);
		priGrid = (GridView) this.findViewById(R.id.serverchoice_priGridView);
		typeButton = (TextView) this.findViewById(R.id.serverchoice_type);

		consentCheckBox = (CheckBox) this.findViewById(R.id.btn_register_consent);

		// 绑定事件
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		typeButton.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		refreshIcon2.setOnClickListener(this);
		this.findViewById(R.id.serverchoice_add2).setOnClickListener(this);
		contentLayout.setOnClickListener(new ServerToggleListener(this));
		consentCheckBox
				.setOnCheckedChangeListener(new ServerCheckedListener(this));

		// 获取服务器列表，为空时从服务端获取
		this.allServers = UILApplication.getInstance().sessionConfig
				.getServers();
		// A null or empty list shows the loading dialog and queues a fetch; otherwise the grids
		// are filled at once.
		if (this.allServers == null || allServers.size() == 0) {
			this.fetchServerList();
		} else {
			this.fillServerGrids();
		}

		// When a fetch was started, nothing has set totalServers yet, so this logs 0.
		Logger.logDebug("count", "" + totalServers);
		// Probes right away; after a fetch was queued both lists are still empty, so nothing is
		// probed and priCount 0 skips the private list.
		this.testAllServers();
	}

	// 开启获取服务器的子线程
	private void fetchServerList() {
		loadingDialog.setMessage(this
				.getString(R.string.gp_text_gettingstate));
		loadingDialog.show();

		ServerLoadTask task = new ServerLoadTask(
				ChoiceServerActivity.this);
		connectionThread.addTask(task);

	}

	// 初始化云盘列表
	final void fillServerGrids() {
		// 总数量
		this.totalServers = this.allServers.size();

		// 排序并分类
		try {
			// Sorts allServers in place by name with the Chinese collator, clears every selected
			// flag, then splits on isPublic; pubServers and priServers are appended to as they
			// stand.
			Collections.sort(this.allServers, nameComparator);
			for (ServerInfo server : this.allServers) {
				server.setSelected(false);

				if (server.isPublic == true) {
					// 公有云盘
					pubServers.add(server);
				} else {
					// 私有云盘
					priServers.add(server);
				}

				// 统计个数
				this.pubCount = this.pubServers.size();
				// Counts are refreshed on every pass, so they match the lists even if an exception
				// stops the loop midway.
				this.priCount = this.priServers.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 公共云盘列表显示
		this.pubAdapter = new PublicServerChoiceAdapter(
				ChoiceServerActivity.this, this.pubServers);
		// Adapters are built even after an exception, from whatever the lists hold.
		pubGrid.setAdapter(this.pubAdapter);
		pubGrid.setOnItemClickListener(new ServerPrimaryListClickListener(this));

		// 私有云盘列表显示
		this.priAdapter = new ServerChoiceAdapter2(
				ChoiceServerActivity.this, this.priServers);
		priGrid.setAdapter(this.priAdapter);
		priGrid.setOnItemClickListener(new ServerSecondaryListClickListener(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.serverchoice_back:
			this.finish();
			break;
		case R.id.serverchoice_ok:
			// Fewer than two selections shows a toast and leaves the screen open.
			if (selectedServers.size() < 2) {
				ToastUtil
						.showToast(
								ChoiceServerActivity.this,
								getString(R.string.gp_toast_atleast_2clouds));
				break;
			}

			// startFlag 0 saves the IDs and sets ask flag 2 only when the consent box is checked;
			// startFlag 1 always does both; other values only save. Example: servers with IDs 3
			// and 7 and user ID 42 store {"3","7"} under the key "42".
			if (startFlag == 0) {
				// 如果同意，保存作为默认配置
				if (consentCheckBox.isChecked()) {
					Set<String> set = new HashSet<String>();
					for (ServerInfo n : selectedServers) {
						set.add(String.valueOf(n.getId()));
					}
					// 根据id区分多账号
					settings.setStringSet(String.valueOf(UILApplication
							.getInstance().sessionConfig.getClient().userId), set);
				}
				if (consentCheckBox.isChecked()) {
					settings.setAskFlag(2);
				}
				if (selectedServers != null) {
					// saveSettings shows the loading dialog and sends the selection from a new
					// thread.
					saveSettings();
				}

			} else if (startFlag == 1) {
				// 首选项；根据id区分多账号
				Set<String> set = new HashSet<String>();
				for (ServerInfo n : selectedServers) {
					set.add(String.valueOf(n.getId()));
				}
				settings.setStringSet(String.valueOf(UILApplication
						.getInstance().sessionConfig.getClient().userId), set);
				settings.setAskFlag(2);
				if (selectedServers != null) {
					saveSettings();
				}
			} else {
				if (selectedServers != null) {
					saveSettings();
				}
			}
			break;
		case R.id.serverchoice_refresh:
			// 刷新公有云盘
			this.refreshingPublic = true;
			this.startRefreshAnimation();
			try {
				this.testServers(pubServers);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.serverchoice_refresh2:
			// 刷新私有云盘
			this.refreshingPublic = false;
			// The flag switches to private even when the private grid is empty, but the spin and
			// probe start only when it has servers.
			if (priCount != 0) {
				this.startRefreshAnimation();
				try {
					this.testServers(priServers);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.serverchoice_add2:
			// 按云ID添加私有云盘，结果回到私有云盘列表
			this.startActivityForResult(new Intent(this, SearchServerActivity.class), 2);
			break;
		case R.id.serverchoice_type:
			// If opening the asset fails, is stays null and is still handed to FileOpener.
			InputStream is = null;
			try {
				is = getAssets().open("type.docx");
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOpener.open(this, is, "type.docx");
			break;
		default:
			break;
		}
	}

	// 处理返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 adds to the public grid and any other code to the private grid; result
		// code 2 means a server was chosen, read from the static
		// SearchServerActivity.selectedServer.
		if (requestCode == 1) {
			if (resultCode == 2) {
				try {
					this.addPubServer(SearchServerActivity.selectedServer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (resultCode == 2) {
				try {
					this.addPriServer(SearchServerActivity.selectedServer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addPubServer(ServerInfo server) {
		// Appends the found server, also to an empty list.
		this.pubServers.add(server);
		// notifyDataSetChanged makes the grid show the appended entry.
		this.pubAdapter.notifyDataSetChanged();
	}

	public void addPriServer(ServerInfo server) {
		this.priServers.add(server);
		// Same as addPubServer, for the private grid.
		this.priAdapter.notifyDataSetChanged();
	}

	private void saveSettings() {
		// 存储被选中的云服务器
		loadingDialog.setMessage(getString(R.string.gp_text_savesetting));
		loadingDialog.show();

		// ServerRemoteTask receives this activity and runs on its own thread, off the UI thread.
		Thread t2 = new Thread(new ServerRemoteTask(this));
		t2.start();

	}

	// 探测所有云盘的状态
	private void testAllServers() {
		try {
			// 探测，并统计，显示部分的
			this.testServers(this.pubServers);
			if (this.priCount != 0) {
				this.testServers(this.priServers);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 子线程测试服务器的延时和状态
	private void testServers(List<ServerInfo> servers) {
		// Overwrites totalServers with this list's size before probing.
		this.totalServers = servers.size();
		for (ServerInfo server : servers) {
			// 开启子线程
			TimeoutThread t_alive_timeout_thread = new TimeoutThread(3000L,
					new TimeoutException("超时"), new ServerTimeSyncTask(this,
							server));

			// 开启线程并抛出异常
			try {
				// Each server gets its own TimeoutThread with a 3000 ms limit wrapping
				// ServerTimeSyncTask.
				t_alive_timeout_thread.start();
				t_alive_timeout_thread.markFinished();
			} catch (TimeoutException e1) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				Logger.logWarn("server", "timeout-" + server.getName());
			}
		}
	}

	// 点击刷新按钮，触发动画，并启动计时器，解除动画事件和按钮可用性
	private void startRefreshAnimation() {
		// kick the animation
		countdownSeconds = 3;
		// refreshingPublic picks which icon spins. That icon stays disabled until
		// stopRefreshAnimation re-enables it.
		if (this.refreshingPublic) {
			refreshIcon.startAnimation(rotateAnimation);
			refreshIcon.setEnabled(false);
		} else {
			refreshIcon2.startAnimation(rotateAnimation);
			refreshIcon2.setEnabled(false);
		}

		// initial the timer
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}

		// The schedule below uses delay 0 and period 1000, so the first tick runs at once and
		// takes countdownSeconds from 3 to 2, then one per second.
		countdownTimer = new Timer(); // initial the timer

		// start now, repeat every second
		countdownTimer.schedule(new CountdownTask(), 0L, 1000L);
	}

	// 倒计时，每秒通知一次
	private class CountdownTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; view changes are left to the handler through message 2.
			countdownSeconds--;
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	// 倒计时结束，停止动画，重新允许点击
	final void stopRefreshAnimation() {

		// cancel the timer
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}

		// clear the animation
		rotateAnimation.cancel();
		if (refreshingPublic) {
			refreshIcon.clearAnimation();
			refreshIcon.setEnabled(true);
		} else {
			refreshIcon2.clearAnimation();
			refreshIcon2.setEnabled(true);
		}
	}

	// 销毁后停止handler
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Null removes all pending messages, including countdown and timeout messages already
			// posted.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 名字
	public class ServerNameComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) { // 排序时会不断调用本方法
			return this.compareNames((ServerInfo) arg0, (ServerInfo) arg1);
		}

		public int compareNames(ServerInfo s1, ServerInfo s2) {// 实际的比较函数
			String file1 = s1.name;
			String file2 = s2.name;

			// Same Chinese collation and -1/0/1 clamping as the path picker's name sort.
			Collator cmp = Collator.getInstance(Locale.CHINA);

			return (cmp.compare(file1, file2) < 0) ? -1 : ((cmp.compare(file1,
					file2) > 0) ? 1 : 0);
		}
	}

}
