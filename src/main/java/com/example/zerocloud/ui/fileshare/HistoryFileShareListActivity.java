/*
 * Shows a list of shared-file history entries that grows with generated entries on each
 * pull-to-refresh. The activity owns fileList and passes the same instance to HistoryFileAdapter.
 * HistoryRefreshListener calls addMockHistoryEntries, which appends five rows and notifies the
 * adapter, then stops the spinner.
 */
package com.example.zerocloud.ui.fileshare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.Segment;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.view.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HistoryFileShareListActivity extends BaseActivity {
	private HistoryFileAdapter adapter;
	private RecyclerView shareListView;
	/**
	 * This field is package-visible so that HistoryRefreshListener can stop the refresh animation.
	 */
	SwipeRefreshLayout refreshLayout;
	private List<Segment> fileList;

	private Button backButton;
	private TextView editView;
	/**
	 * Created lazily on the first refresh. The same instance is kept for all later ones.
	 */
	Random random;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_fileshare);
		initShareHistoryViews();
	}

	private void initShareHistoryViews() {
		// This list must exist before the adapter is built, because the adapter holds this exact
		// instance rather than a copy.
		fileList = new ArrayList<>();
		backButton = (Button) findViewById(R.id.back);
		editView = (TextView) findViewById(R.id.edit);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);

		shareListView = (RecyclerView) findViewById(R.id.shareuser_list);
		adapter = new HistoryFileAdapter(this, fileList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		shareListView.setItemAnimator(new DefaultItemAnimator());
		shareListView.setLayoutManager(linearLayoutManager);
		shareListView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
		shareListView.setAdapter(adapter);

		backButton.setOnClickListener(new HistoryBackListener(this));
		refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));
	}

	/**
	 * 初始化数据
	 */
	final void addMockHistoryEntries() {
		if (fileList == null) {
			fileList = new ArrayList<>();
		}
		if (random == null) {
			random = new Random();
		}
		// Numbering continues from the current size. The first refresh adds the names 数据-1 to
		// 数据-5, and the second adds 数据-6 to 数据-10.
		int size = fileList.size();
		long now = System.currentTimeMillis();
		for (int i = size; i < size + 5; i++) {
			// Each size uses a factor from 1 to 20, and each time is now plus 0 to 4 whole days.
			fileList.add(new Segment("数据-" + (i + 1), mockFileSize(random.nextInt(20) + 1), now + daysToMillis(random.nextInt(5))));
		}
		// The adapter shows this same list; it learns of the new entries only by being told.
		adapter.notifyDataSetChanged();
	}
	private long daysToMillis(int days) {
		// The first three products are done in int, and the final 1000L makes the result long. For
		// example, 3 days gives 259200000 ms.
		return days * 24 * 60 * 60 * 1000L;
	}
	private long mockFileSize(int w) {
		// The result is computed in int, then widened to long. For w = 1 it gives 1048576 + 131072
		// + 512 = 1180160. For w = 20 it gives 20971520 + 52428800 + 204800 = 73605120, which
		// still fits in an int.
		return w * 1024 * 1024 + 128 * 1024 * w * w + w * 32 * w * 16;
	}
}
