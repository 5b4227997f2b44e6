/*
 * Searches regions by keyword: the search button rejects blank input, shows a loading dialog and
 * queues SearchRegionTask on connectionThread. Results go into regions, the list shared with the
 * adapter. The selected record is kept in a static field so other screens can read it. Back
 * returns RESULT_CANCELED. openUrl tries the stock browser first and then any app that can view
 * the URI.
 */
package com.example.zerocloud.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.SchoolAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.entity.NamedRecord;
import com.example.zerocloud.prot.message.NameItemsRequest;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchRegionActivity extends BaseActivity implements View.OnClickListener {

	public static SearchRegionActivity instance;

	/**
	 * Static, so the chosen record outlives this activity and other screens can read it.
	 */
	public static NamedRecord selectedRegion;
	String keyword;

	private Button backButton;
	private Button searchButton;
	private EditText keywordInput;
	private ListView resultList;

	/**
	 * Handed to the adapter in initRegionViews, so results must be put into this same list.
	 */
	List<NamedRecord> regions;
	SchoolAdapter regionAdapter;

	NameItemsRequest regionRequest;
	ProtocolClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_region);

		initRegionViews();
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

	private void initRegionViews() {
		instance = this;

		// Taken from the application when the screen is set up; it may be null if no session
		// exists then.
		client = UILApplication.getInstance().sessionConfig;
		
		regions = new ArrayList<NamedRecord>();

		backButton = (Button) findViewById(R.id.back);
		keywordInput = (EditText) findViewById(R.id.editText);
		searchButton = (Button) findViewById(R.id.search);
		resultList = (ListView) findViewById(R.id.listview);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		regionAdapter = new SchoolAdapter(this, regions);
		resultList.setAdapter(regionAdapter);
		resultList.setOnItemClickListener(new SearchRegionItemClickListener(this));
	}

	private void startRegionSearch() {

		// The dialog is shown before the task is queued, so it is up while the search runs.
		loadingDialog.setMessage(getString(R.string.gp_text_searching));
		loadingDialog.show();

		connectionThread.addTask(new SearchRegionTask(this));
	}

	@TargetApi(16)
	void openUrl(String href) {
		Uri uri = Uri.parse(href);

		try {
			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.setData(uri);
			// Naming an exact component makes startActivity throw ActivityNotFoundException when
			// that browser is not installed.
			browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			// The stock browser is missing; fall back to any app that can view the URL
			e.printStackTrace();

			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			keyword = keywordInput.getText().toString();
			// Input that is only whitespace, such as "   ", trims to "" and is rejected with a
			// toast.
			if (keyword == null || keyword.trim().equals("")) {
				ToastUtil.showToast(this, getString(R.string.gp_fun_creategroup_nameinput));
				break;
			}
			try {
				startRegionSearch();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	Handler handler = new SearchRegionHandler(this);
}
