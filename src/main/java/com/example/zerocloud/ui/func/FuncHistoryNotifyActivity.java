/*
 * Loads the notification history once on creation and shows it in a ListView. queryNotifyHistory
 * builds a RecordRangeRequest from the epoch start to now, stores it in historyRequest, and queues
 * a HistoryLoadRunnable given this activity. showHistory attaches a new HistoryItemAdapter, plus
 * click and long-click listeners, for the list it receives.
 */
package com.example.zerocloud.ui.func;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.message.RecordRangeRequest;
import com.example.zerocloud.prot.model.DatedItem;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FuncHistoryNotifyActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton;
	Handler handler = new HistoryHandler(this);
	List<DatedItem> notifies;
	ProtocolClient dataManager;
	private ListView historyListView;
	Date startTime;
	Date endTime;
	RecordRangeRequest historyRequest;
	HistoryItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_historynotify);
		initHistoryViews();
		try {
			// Runs after initHistoryViews, so the views and dataManager are set first; any
			// exception is only printed.
			queryNotifyHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHistoryViews() {
		dataManager = UILApplication.getInstance().sessionConfig;
		backButton = (Button) findViewById(R.id.function_back);
		historyListView = (ListView) findViewById(R.id.func_history_listview);
		backButton.setOnClickListener(this);
	}

	private void queryNotifyHistory() {
		// 规定查询起始时间格式yyyy-MM-dd HH:mm:ss
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 查询结束时间为当前
		endTime = new Date(System.currentTimeMillis());
		// 查询起始时间为纪元起点（毫秒值0）
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(0);
		// Sets the day to its own value, so the calendar stays at epoch millisecond zero.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
		Date startDate = null;
		// Formatting and parsing both use the default time zone at second precision, so epoch zero
		// comes back unchanged: in UTC+8 it formats as 1970-01-01 08:00:00 and parses back to the
		// same instant.
		try {
			// sdf.format将起始时间格式化，sdf.parse解析
			startDate = sdf.parse(sdf.format(calendar.getTime()));
		} catch (ParseException e) {
			// On a parse failure startDate stays null, and the request is built with that null
			// start.
			e.printStackTrace();
		}
		startTime = startDate;
		// 构造查询
		historyRequest = new RecordRangeRequest(startDate, endTime, 0L, 1000L,
				MessageFields.startTime, false);
		// historyRequest and startTime are assigned before the task is queued; the runnable is
		// given only this activity.
		connectionThread.addTask(new HistoryLoadRunnable(this));
	}

	void showHistory(List<DatedItem> history) {
		adapter = new HistoryItemAdapter(getApplicationContext(), history);
		historyListView.setAdapter(adapter);
		historyListView
				.setOnItemClickListener(new HistoryItemClickListener(this, history));
		historyListView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_back:
			FuncHistoryNotifyActivity.this.finish();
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
