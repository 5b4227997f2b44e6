/*
 * Memo list screen that shows the "MP" group's files in a pull-to-refresh XListView and sends
 * network work through BaseActivity's connectionThread. Sync, download and delete each queue a
 * task that reads or fills fields shared with this activity (listRequest, selectedMemo) and posts
 * a result code to ListHandler, which updates the UI on the main thread. The item listeners set
 * selectedMemo before a download or delete, and that field is how those tasks know which entry to
 * act on. Editing opens MemoDetailActivity, and its result, read from the static savedMemo, goes
 * to the top of the list.
 */
package com.example.zerocloud.ui.memo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.MemoAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Album;
import com.example.zerocloud.prot.message.MemberListPacket;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileUtils;
import com.example.zerocloud.utils.FormatUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 备忘录列表页面
 */
public class MemoListActivity extends BaseActivity implements View.OnClickListener, Observer {
	private Button backButton;
	private TextView addView;
	XListView listView;
	
	ProtocolClient protocolClient;
	/**
	 * Performs deletes through the same protocol client.
	 */
	FileOperations memoManager;
	
	/**
	 * Local folder that downloads are written into before being read back as text.
	 */
	File memoDir;
	/**
	 * Backing list shared with memoAdapter; any change needs notifyDataSetChanged to show.
	 */
	List<FileEntry> memos;
	MemoAdapter memoAdapter;
	
	FileEntry selectedMemo;
	
	/**
	 * Mode values for sortMemos; any value other than 0 sorts descending.
	 */
	private final int MODE_SORT_ASC = 0;
	private final int MODE_SORT_DESC = 1;
	
	/**
	 * Raw comparators, created lazily on the first sort in each direction.
	 */
	Comparator ascComparator;
	Comparator descComparator;
	/**
	 * Filled and sent by MemoSyncTask; ListHandler reads its members after a successful sync.
	 */
	MemberListPacket listRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memolist);

		initMemoList();
		try {
			loadingDialog.setMessage("正在获取数据...");
			loadingDialog.show();
			// syncMemos only queues the task; ListHandler dismisses the loading dialog when the
			// result arrives.
			syncMemos();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initMemoList() {
		protocolClient = UILApplication.getInstance().sessionConfig;
		memoManager = new FileOperations(protocolClient);
		
		// Created if absent so downloads have a target directory.
		memoDir = new File(UILApplication.tempDir  + "/");
		if (!memoDir.exists()) {
			memoDir.mkdirs();
		}
		
		memos = new ArrayList<FileEntry>();
		
		backButton = (Button) findViewById(R.id.back);
		addView = (TextView) findViewById(R.id.memo_add);
		listView = (XListView) findViewById(R.id.memo_listview);
		
		backButton.setOnClickListener(this);
		addView.setOnClickListener(this);
		
		memoAdapter = new MemoAdapter(this, memos);
		listView.setAdapter(memoAdapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		listView.setXListViewListener(new RefreshListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:{
				finish();
				break;
			}
			case R.id.memo_add:{
				// Same quota check as the row tap; request code 1 marks a new memo in
				// onActivityResult.
				if (UILApplication.getInstance().isSyncing
						&& UILApplication.getInstance().hasSpaceLeft() == false
						&& FormatUtil.isExpired(UILApplication.getInstance().activeCount,
								UILApplication.getInstance().counter) == true) {
					showTimeoutHint();
				} else {
					Intent intent = new Intent(MemoListActivity.this, MemoDetailActivity.class);
					startActivityForResult(intent, 1);
				}
				
				break;
			}
		}
	}

	public void syncMemos() {
		connectionThread.addTask(new MemoSyncTask(this));
	}

	final void downloadSelectedMemo() {
		loadingDialog.setMessage(getString(R.string.gp_text_openning));
		loadingDialog.show();
		
		connectionThread.addTask(new MemoDownloadTask(this));
	}

	/**
	 * Unlike the editor's buildMemo, the 20-character prefix here ignores line breaks, so
	 * folderPath may span several lines.
	 */
	Album readMemoFile(File file) {
		Album album = new Album();
		
		byte[] bytes = FileUtils.readBytes(file);
		try { //将读到的文件转成String，前20个字存入album的folderpath，全文存入name
			String content = new String(bytes, "UTF-8");
			
			if(content.length()>20){
				album.setFolderPath(content.substring(0, 20));
			}else{
				album.setFolderPath(content);
			}
			album.setName(content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return album;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An edit returns RESULT_OK only after the new copy is uploaded, so the old file in
		// selectedMemo is deleted and its entry is replaced by savedMemo.
		if(requestCode == 0){
			if(resultCode == RESULT_OK){
				try{
					deleteSelectedMemo();
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					memos.remove(selectedMemo);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Inserted at index 0 without sorting, so the entry stays first until the next
				// sync sorts by title.
				memos.add(0, MemoDetailActivity.savedMemo);
				memoAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				memos.add(0, MemoDetailActivity.savedMemo);
				memoAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}
	
	/**
	 * The delete runs in the background, and ListHandler's what 0 branch updates the list
	 * afterwards.
	 */
	final void deleteSelectedMemo() {
		connectionThread.addTask(new MemoDeleteTask(this));
	}
	
	Dialog deleteDialog;
	private TextView deleteText;
	private TextView deleteOkView;
	private TextView deleteCancelView;
	
	/**
	 * The dialog and its listeners are built once and reused for later long presses.
	 */
	final void showDeleteDialog() {
		//删除对话框
		if (deleteDialog == null) {
			View view = View.inflate(this, R.layout.dialog_delete, null);
			deleteDialog = new Dialog(this, R.style.FullHeightDialog);
			deleteDialog.setContentView(view);
			
			deleteText = (TextView) view.findViewById(R.id.dialog_delete_text);
			deleteOkView = (TextView) view.findViewById(R.id.dialog_delete_ok);
			deleteCancelView = (TextView) view.findViewById(R.id.dialog_delete_cancel);
			deleteOkView.setOnClickListener(new DeleteOkListener(this));
			deleteCancelView.setOnClickListener(new DeleteCancelListener(this));
			
			deleteText.setText(getString(R.string.gp_text_deletefile_sure)); //确认删除文件
		}
		
		deleteDialog.show();
	}
	
	Handler handler = new ListHandler(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			// Drops messages still queued when the screen is destroyed, so they never reach
			// ListHandler.
			handler.removeCallbacksAndMessages(null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Called after a sync succeeds or fails, and by RefreshListener when queuing fails; stamps the
	 * current time as the last refresh.
	 */
	final void onRefreshComplete() {
		listView.stopRefresh();
		
		long curTime = System.currentTimeMillis();
		listView.setRefreshTime(DateFormatter.formatDateTime(curTime));
	}

	/**
	 * Sorts in place by title; titles "b", "a", "c" with mode 1 end as "c", "b", "a".
	 */
	void sortMemos(List<FileEntry> memos, int mode) {
		if (mode == MODE_SORT_ASC) {
			if (ascComparator == null) {
				ascComparator = new AscendingComparator();
			}
			
			Collections.sort(memos, ascComparator);
		} else {
			if (descComparator == null) {
				descComparator = new DescendingComparator();
			}
			
			Collections.sort(memos, descComparator);
		}
	}

	class AscendingComparator implements Comparator {
		
		@Override
		public int compare(Object a, Object b) {
			return compareAscending((FileEntry) a, (FileEntry) b);
		}

		public int compareAscending(FileEntry a, FileEntry b) {
			// String.compareTo orders by character code and is case-sensitive, so "Z" sorts before
			// "a"; titles must be non-null.
			return a.title.compareTo(b.title);
		}
		
	}
	
	class DescendingComparator implements Comparator {

		@Override
		public int compare(Object a, Object b) {
			return compareDescending((FileEntry) a, (FileEntry) b);
		}
		
		public int compareDescending(FileEntry a, FileEntry b) {
			return b.title.compareTo(a.title);
		}
		
	}
	
}
