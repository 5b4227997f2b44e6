/*
 * Folder picker that opens at Fragment_list.selectedFolder, lists that folder's children sorted by
 * name and shows the path in a BreadcrumbBar. Back climbs one level through state.parent, trimming
 * the bar and reloading the list, and closes the picker once the current path equals the starting
 * path. OK copies the current folder's state into the static selectedFolder, writes its path into
 * a text view of the screen that opened the picker, and finishes with RESULT_OK. onCreate must run
 * initPathViews before loadStartFolder, because loading uses the list view, navItems and path
 * layout that initialisation assigns.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_upload;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.api.FileApi;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.utils.TransferConverter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "SdCardPath", "DefaultLocale" })
public class ChoicePathActivity extends BaseActivity implements
		OnClickListener {
	// Session handle taken from UILApplication; fileApi is built on it as well.
	private com.example.zerocloud.prot.upload.ProtocolClient protocolHandler;// 接口层句柄
	private ProtocolClient connectionInfo;
	// 路径
	private HorizontalScrollView pathScrollView = null;
	private BreadcrumbBar pathBar = null;// 路径信息
	private ViewGroup pathBarLayout;// 路径信息布局文件

	// 列表
	private ListView listView;// 显示文件的列表
	private FileListAdapter adapter;

	// 文件列表
	List<FileEntry> currentItems = new ArrayList<FileEntry>();// 列表内容
	// The same list is handed to the BreadcrumbBar in createPathBar, so the bar and this activity
	// share it.
	List<FileEntry> navItems;// 导航栏内容

	// Starting folder; Back compares paths against it to decide between climbing and closing.
	private FileEntry rootItem = null;// 根目录
	FileEntry currentItem = null;// 当前目录
	// Static, so the chosen folder stays reachable after this activity finishes; only the OK
	// button writes it.
	public static FileEntry2 selectedFolder;

	// 文件夹打开完成后是否需要自动滚动到指定项
	int pendingScrollPosition = 0;
	// When true, the next loadFolderList scrolls to pendingScrollPosition and then resets both
	// fields, so the scroll happens once.
	private boolean restoreScroll = false;

	FileApi fileApi = null;

	// 确定按钮
	private TextView okButton;
	// 取消按钮
	private TextView cancelButton;
	// 新建服务包
	private View newPkgView;
	Dialog newPkgDialog;
	EditText newPkgInput;
	private TextView newPkgOkButton;
	private ImageView newPkgClearButton;
	private TextView newPkgCancelButton;
	FileEntry2 currentFolder;

	// 文件类型数组
	private String[] fileTypes = UILApplication.fileExtensions;

	// Cleared in onDestroy so queued messages are dropped once the activity is gone.
	Handler handler = new PathHandler(this);

	int mode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_filepath);

		// 初始化接口层与视图
		initPathViews();

		// 加载根目录列表
		loadStartFolder();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Passing null removes every pending callback and message of this handler.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadStartFolder() {
		// 初始化根目录为当前目录
		rootItem = Fragment_list.selectedFolder;
		// Root and current start as the same entry, so Back on the first screen closes the picker.
		currentItem = rootItem;

		// 创建路径导航栏
		createPathBar();

		// 加载列表
		try {
			// Exceptions from either call are printed and swallowed, so a failed start leaves the
			// list without an adapter instead of crashing.
			updatePathBar(currentItem);
			loadFolderList(currentItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化接口层与视图
	private void initPathViews() {
		// 接口层
		protocolHandler = UILApplication.getInstance().sessionConfig;
		connectionInfo = protocolHandler.getClient();
		fileApi = new FileApi(protocolHandler);

		// 按钮
		okButton = (TextView) findViewById(R.id.upload_path_ok);
		cancelButton = (TextView) findViewById(R.id.upload_path_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 导航栏内容
		navItems = new ArrayList<FileEntry>();

		// 路径
		pathScrollView = (HorizontalScrollView) findViewById(R.id.h_bar3);
		pathBarLayout = (ViewGroup) findViewById(R.id.h_bar_framelayout3);

		// 文件列表
		listView = (ListView) findViewById(R.id.listview3);

		// 新建服务包
		newPkgView = View.inflate(this, R.layout.dialog_newpkg, null);

		// 列表的点击事件监听
		listView.setOnItemClickListener(new PathItemClickListener(this));
	}

	// 创建路径导航栏
	private void createPathBar() {
		// The bar draws its buttons into pathBarLayout inside pathScrollView, and
		// PathSelectedCallback handles taps on them.
		pathBar = new BreadcrumbBar(this, pathBarLayout, pathScrollView,
				navItems);
		pathBar.setListener(new PathSelectedCallback(this));
	}

	// 更新路径栏
	void updatePathBar(FileEntry dir) {
		// Appends one level; onKeyDown undoes it with removeTrailingButtons.
		pathBar.appendItem(dir);
	}

	// Rebuilds currentItems from item.state.children, converting each FileEntry2 with
	// TransferConverter, then sorts and installs a fresh adapter. An item whose isSelected() is
	// true is treated as a file and yields an empty list, as does a folder with null children.
	void loadFolderList(FileEntry item) {
		// 加载对应item的列表
		if (currentItems.size() != 0)
			currentItems.clear();

		if (!item.isSelected()) {
			// 不是文件
			List<FileEntry2> folder = item.state.children;
			if (folder != null) {
				for (int i = 0; i < folder.size(); i++) {
					FileEntry taskState = TransferConverter.toTransferTask(folder
							.get(i));
					currentItems.add(taskState);
				}
			}
		}

		// 排序
		NameComparator cmpName = new NameComparator();
		// Sorting before the adapter is built means adapter positions index the sorted list.
		Collections.sort(currentItems, cmpName);
		adapter = new FileListAdapter();

		// 更新试图
		listView.setAdapter(adapter);

		// 滚动到指定位置
		if (restoreScroll) {
			listView.smoothScrollToPosition(pendingScrollPosition);
			pendingScrollPosition = 0;
			restoreScroll = false;
		}
	}

	// Queues a PathSubmitTask for this folder on the inherited connectionThread; the list itself
	// is not reloaded here.
	void fetchFolder(FileEntry2 folder) {
		PathSubmitTask task = new PathSubmitTask(this, folder);
		connectionThread.addTask(task);
	}

	// 监听返回键 keyCode = 4
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The stop condition is a path match against rootItem, where the picker opened. At that
			// path Back closes the picker; otherwise it climbs to state.parent.
			if (currentItem.state.getPath().equals(rootItem.state.getPath())) {
				// 当前目录为根目录,点击返回回到首页
				finish();
			} else {
				// 当前目录为二级目录或以下目录,点击返回回到上级目录
				FileEntry2 parent = currentItem.state.parent;
				// Set before loadFolderList so the parent's list scrolls to pendingScrollPosition.
				restoreScroll = true;
				// 移除导航按钮
				try {
					// Trimming the bar and reloading the list sit in separate try blocks, so a
					// failure in one still lets the other run.
					pathBar.removeTrailingButtons();// 移除路径信息
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					currentItem = TransferConverter.toTransferTask(parent);
					loadFolderList(currentItem);// 重新读取列表
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}

		// Returning true for Back consumes the key, so the default Back handling does not also
		// finish the activity while climbing.
		return isKeyDown;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 取消按钮
		case R.id.upload_path_cancel:
			finish();
			break;
		// 确定按钮
		case R.id.upload_path_ok:
			// 从根目录到当前目录
			selectedFolder = currentItem.state;
			// selectedFolder is assigned before this try, so it is set even if updating a text
			// view throws.
			try {
				// loginState 1 selects ShowImageActivity's path view and is reset to 0 after use;
				// any other value updates Fragment_upload's view. Exceptions, including a null
				// static view, are printed and the picker still returns RESULT_OK.
				if (UILApplication.loginState == 1) {
					// showImageButton进来
					ShowImageActivity.currPathView.setText(selectedFolder.getPath());
					UILApplication.loginState = 0;
					// 将标记值重置
				} else {
					Fragment_upload.uploadPathView.setText(selectedFolder.getPath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	// 文件列表适配器
	@SuppressLint("DefaultLocale")
	private class FileListAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return currentItems.size();
		}

		@Override
		public Object getItem(int position) {
			return currentItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given; recycled rows reuse the ViewHolder
			// stored in their tag.
			if (convertView == null) {
				convertView = View.inflate(ChoicePathActivity.this,
						R.layout.item_filepath, null);

				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.item3_iv);
				holder.label = (TextView) convertView.findViewById(R.id.item3_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 按位置获取list里的项
			FileEntry item = currentItems.get(position);

			// 文件夹或判断图标
			if (!item.isSelected()) {
				holder.icon.setImageResource(R.drawable.folder);
			} else {
				// 设置相应的图标
				String fileName = item.getName();
				// Takes the text after the last dot, lowercased, and if it appears in fileTypes
				// loads the drawable of that name; for "Report.PDF" the suffix is "pdf". Names
				// without a dot skip the lookup.
				int index = fileName.lastIndexOf(".");
				if (index != -1) {
					String suffix = fileName.substring(index + 1)
							.toLowerCase();
					for (int i = 0; i < fileTypes.length; i++) {
						if (suffix.equals(fileTypes[i])) {
							try {
								int resID = getResources().getIdentifier(
										suffix, "drawable",
										getPackageName());
								holder.icon.setImageResource(resID);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			holder.label.setText(item.getName());

			return convertView;
		}

	}

	private class ViewHolder {
		ImageView icon;
		TextView label;
	}

	// 根据名称比较好顺序
	private class NameComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareNames((FileEntry) o1, (FileEntry) o2);
		}

		public int compareNames(FileEntry s1, FileEntry s2) {
			String file1 = s1.getName();
			String file2 = s2.getName();

			// Collator for Locale.CHINA orders names by that locale's collation rather than raw
			// char codes; the result is clamped to -1, 0 or 1.
			Collator cmp = Collator.getInstance(Locale.CHINA);

			return (cmp.compare(file1, file2) < 0 ? -1 : (cmp.compare(file1,
					file2) > 0 ? 1 : 0));
		}
	}

	// 弹出新建服务包对话框
	final void showFolderNameDialog() {
		// 初始化对话框布局
		if (newPkgDialog == null) {
			// Built on the first call only; later calls reuse the dialog and its listeners and
			// just refresh the text, which requires currentFolder to be non-null.
			newPkgDialog = new Dialog(ChoicePathActivity.this,
					R.style.FullHeightDialog);
			newPkgDialog.setContentView(newPkgView);
			newPkgInput = (EditText) newPkgView
					.findViewById(R.id.dialog_newpkg_et);
			newPkgOkButton = (TextView) newPkgView
					.findViewById(R.id.dialog_newpkg_ok);
			newPkgClearButton = (ImageView) newPkgView
					.findViewById(R.id.dialog_newpkg_clear);
			newPkgCancelButton = (TextView) newPkgView
					.findViewById(R.id.dialog_newpkg_cancel);

			// 清空按钮监听
			newPkgClearButton
					.setOnClickListener(new PathClearListener(this));

			// 确认按钮监听
			newPkgOkButton.setOnClickListener(new PathConfirmListener(this));

			// 取消按钮监听
			newPkgCancelButton
					.setOnClickListener(new PathCancelListener(this));
		}

		// 对话框显示对应的文件夹名称
		newPkgInput.setText(currentFolder.name);
		newPkgDialog.show();
	}
}
