package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.group.GroupProtocol;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.TransferConverter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Cloud-side twin of SendLocalFileActivity. Lets the user browse the cloud drive ("WP"), check
 * files in the current folder and hand their downloaded copies to ChatActivity. Folders are
 * listed before files. A checked folder, or a checked file with no downloaded copy, stops the
 * send.
 */
@SuppressLint("DefaultLocale")
public class SendYunFileActivity extends BaseActivity implements View.OnClickListener {

	private Button okButton;
	private Button cancelButton;
	private HorizontalScrollView pathScrollView = null;
	BreadcrumbBar pathBar = null;
	private ViewGroup pathContainer;
	private ListView fileListView;
	private FileAdapter fileAdapter;

	// 接口层
	ProtocolClient server;
	GroupProtocol protocol;
	List<FileEntry2> dirList;
	List<com.example.zerocloud.prot.model.FileEntry> fileList;

	FileEntry rootEntry = null;
	FileEntry currentEntry = null;
	// Row of the folder opened last; back navigation scrolls to it once.
	int currentPosition = 0;
	private boolean scrollPending = false;

	// 列表内容
	List<FileEntry> entryList = new ArrayList<FileEntry>();
	// 导航栏内容，从根到当前目录
	List<FileEntry> pathList = new ArrayList<FileEntry>();
	private ArrayList<FileEntry> dirs = new ArrayList<FileEntry>();
	private ArrayList<FileEntry> files = new ArrayList<FileEntry>();
	private Comparator<FileEntry> entryComparator = new EntryNameComparator();
	private static HashMap<Integer, Boolean> checkedStates;
	private List<String> selectedPaths = new ArrayList<String>();

	Handler handler = new YunHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendfile_filepath);
		initViews();
		server = UILApplication.getInstance().sessionConfig;
		loadingDialog.setMessage(getString(R.string.gp_text_loading));
		loadingDialog.show();
		// The root listing is loaded off the UI thread; YunHandler shows it.
		new YunLoadThread(this).start();
	}

	private void initViews() {
		okButton = (Button) findViewById(R.id.sendfile_path_ok);
		cancelButton = (Button) findViewById(R.id.sendfile_path_cancel);
		// The layout is shared with SendLocalFileActivity; the storage choice has no use here.
		findViewById(R.id.storage_path).setVisibility(View.GONE);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		pathScrollView = (HorizontalScrollView) findViewById(R.id.h_bar3);
		pathContainer = (ViewGroup) findViewById(R.id.h_bar_framelayout3);
		fileListView = (ListView) findViewById(R.id.sendfile_listview);
		// Static map from list position to checked flag, like the local twin's.
		checkedStates = new HashMap<Integer, Boolean>();
		pathBar = new BreadcrumbBar(this, pathContainer, pathScrollView, pathList);
		pathBar.setListener(new YunFileSelectCallback(this));
		fileListView.setOnItemClickListener(new YunFileItemClickListener(this));
	}

	// 更新路径栏
	void refreshPathView(FileEntry entry) {
		pathBar.appendItem(entry);
	}

	/**
	 * Loads the children of a folder from the server, then shows currentEntry, which the caller
	 * has already pointed at that folder.
	 */
	void loadFolder(FileEntry2 folder) {
		loadingDialog.show();
		connectionThread.addTask(new FolderLoadTask(folder));
	}

	/**
	 * Shows the loaded children of entry and makes it the last element of the path. The first
	 * entry shown (the root) starts the path.
	 */
	void jumpToEntry(FileEntry entry) {
		if (pathList.isEmpty()) {
			pathList.add(entry);
			refreshPathView(entry);
		} else {
			// A breadcrumb tap drops the buttons after it; the path entries go with them.
			int index = pathList.indexOf(entry);
			if (index != -1) {
				while (pathList.size() > index + 1) {
					pathList.remove(pathList.size() - 1);
				}
			}
		}
		listEntry(entry);
		loadingDialog.dismiss();
	}

	// 更新列表显示
	private void listEntry(FileEntry entry) {
		entryList.clear();
		dirs.clear();
		files.clear();
		if (entry.state != null) {
			if (entry.state.folders != null) {
				for (FileEntry2 folder : entry.state.folders) {
					dirs.add(TransferConverter.toTransferTask(folder));
				}
			}
			if (entry.state.files != null) {
				for (com.example.zerocloud.prot.model.FileEntry file : entry.state.files) {
					files.add(TransferConverter.toTransferTask(file));
				}
			}
		}
		// Each group is sorted on its own, so folders always come before files.
		Collections.sort(dirs, entryComparator);
		Collections.sort(files, entryComparator);
		entryList.addAll(dirs);
		entryList.addAll(files);
		// A fresh adapter clears the checked flags, so checks never survive a relisting.
		fileAdapter = new FileAdapter();
		fileListView.setAdapter(fileAdapter);
		if (scrollPending) {
			fileListView.smoothScrollToPosition(currentPosition);
			currentPosition = 0;
			scrollPending = false;
		}
	}

	// 返回上级目录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root (or before it has loaded) Back closes the screen.
			if (pathList.size() <= 1) {
				finish();
			} else {
				pathList.remove(pathList.size() - 1);
				pathBar.removeTrailingButtons();
				currentEntry = pathList.get(pathList.size() - 1);
				scrollPending = true;
				listEntry(currentEntry);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendfile_path_ok:
			selectedPaths.clear();
			File folder = new File(UILApplication.dataDir + "/"
					+ UILApplication.getInstance().sessionConfig.getLoginInfo().userId + "/personDown");
			for (int i = 0; i < entryList.size(); i++) {
				Boolean checked = getCheckedStates().get(i);
				if (checked == null || !checked) {
					continue;
				}
				FileEntry entry = entryList.get(i);
				if (!entry.isSelected()) {
					// 选中了文件夹时不发送
					ToastUtil.showToast(this, getString(R.string.gp_toast_cant_sendfolder));
					listEntry(currentEntry);
					return;
				}
				// Only a downloaded copy of the same size can be sent.
				File file = new File(folder, entry.getName());
				if (!file.exists() || entry.info == null || file.length() != entry.info.size) {
					ToastUtil.showToast(this, getString(R.string.gp_toast_click_downloadbtn));
					return;
				}
				selectedPaths.add(file.getPath());
			}
			ChatActivity.instance.sendFiles(selectedPaths, false, false);
			finish();
			break;
		case R.id.sendfile_path_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	class FileAdapter extends BaseAdapter {

		public FileAdapter() {
			clearCheckedStates();
		}

		@Override
		public int getCount() {
			return entryList.size();
		}

		@Override
		public Object getItem(int position) {
			return entryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FileViewHolder holder;
			if (view == null) {
				holder = new FileViewHolder();
				view = View.inflate(SendYunFileActivity.this, R.layout.item_pop, null);
				holder.checkbox = (CheckBox) view.findViewById(R.id.ckmore_item_check);
				holder.icon = (ImageView) view.findViewById(R.id.ckmore_item_iv);
				holder.nameText = (TextView) view.findViewById(R.id.ckmore_item_tv);
				holder.timeText = (TextView) view.findViewById(R.id.ckmore_item_time);
				holder.sizeText = (TextView) view.findViewById(R.id.ckmore_item_size);
				view.setTag(holder);
			} else {
				holder = (FileViewHolder) view.getTag();
			}

			// The listener is replaced before setChecked, so a recycled row never reports into the
			// position it showed before.
			holder.checkbox.setOnCheckedChangeListener(new YunCheckListener(this, holder, position));
			Boolean checked = getCheckedStates().get(position);
			holder.checkbox.setChecked(checked != null && checked);

			FileEntry entry = entryList.get(position);
			if (entry.getModifiedDate() != null) {
				holder.timeText.setText(DateFormatter.formatDateTime(entry.getModifiedDate()));
			} else {
				holder.timeText.setText("");
			}
			if (!entry.isSelected()) {
				holder.icon.setImageResource(R.drawable.folder);
				holder.sizeText.setText("");
			} else {
				holder.sizeText.setText(FormatUtil.formatSize(entry.length));
				// The icon is the drawable named "file_" plus the lowercased extension, or
				// file_default when there is none.
				int resId = 0;
				String fileName = entry.getName();
				int extIndex = fileName == null ? -1 : fileName.lastIndexOf(".");
				if (extIndex != -1) {
					String ext = fileName.substring(extIndex + 1).toLowerCase();
					resId = getResources().getIdentifier("file_" + ext, "drawable", getPackageName());
				}
				holder.icon.setImageResource(resId > 0 ? resId : R.drawable.file_default);
			}
			holder.nameText.setText(entry.getName());
			return view;
		}
	}

	public void clearCheckedStates() {
		for (int i = 0; i < entryList.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	class FileViewHolder {
		TextView timeText;
		TextView sizeText;
		TextView nameText;
		CheckBox checkbox;
		ImageView icon;
	}

	/**
	 * Loads a folder's children on the connection thread and reports on the UI thread.
	 */
	private class FolderLoadTask implements BackgroundTask {
		final FileEntry2 folder;

		FolderLoadTask(FileEntry2 folder) {
			this.folder = folder;
		}

		@Override
		public void execute() {
			ResultCode rc = null;
			try {
				rc = folder.load("WP", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final ResultCode result = rc;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result != ResultCode.SUCCESS) {
						loadingDialog.dismiss();
						handleErrorCode(result, SendYunFileActivity.this);
					} else {
						jumpToEntry(currentEntry);
					}
				}
			});
		}
	}

	private class EntryNameComparator implements Comparator<FileEntry> {
		@Override
		public int compare(FileEntry entry1, FileEntry entry2) {
			// Names are ordered by the collation rules for Locale.CHINA.
			Collator collator = Collator.getInstance(Locale.CHINA);
			int c = collator.compare(String.valueOf(entry1.getName()), String.valueOf(entry2.getName()));
			return c < 0 ? -1 : (c > 0 ? 1 : 0);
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
