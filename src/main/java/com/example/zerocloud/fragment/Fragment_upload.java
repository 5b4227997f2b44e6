/*
 * Builds the upload screen: it scans the device for documents, audio, video and images, lists the
 * per-user download folders and storage volumes, and lets the user pick files and send them to the
 * transfer list. Every scan and folder view replaces the one list adapter and its click listeners,
 * so whichever view ran last decides what taps and selections mean. Uploads gather into the static
 * pendingUploads list, take file keys from encryptKeys, and are routed by serverMode to a server
 * chooser, straight to submitUpload, or to ServerSelector checks that report back through the
 * handler. Activity results and permission results pick these flows up again by request code.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupListAdapter;
import com.example.zerocloud.adapter.UploadListAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.DocumentLoader;
import com.example.zerocloud.data.FolderInfo;
import com.example.zerocloud.data.AudioScanner;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.data.VideoScanner;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.ui.pwdmanager.PwdManagerActivity;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ServerSelector;
import com.example.zerocloud.utils.StorageUtil;
import com.example.zerocloud.ui.LocationBarView;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is its own click listener for the tab bar, select-all, menu, path chooser and
 * upload button. Other interactions go through small listener classes that are each given this
 * fragment.
 */
@SuppressLint("ResourceAsColor")
public class Fragment_upload extends BaseFragment implements
		View.OnClickListener {

	private View rootView;

	private LinearLayout pictureTab;
	private ImageView pictureIcon;

	private LinearLayout documentTab;
	private ImageView documentIcon;

	private LinearLayout musicTab;
	private ImageView musicIcon;

	private LinearLayout videoTab;
	private ImageView videoIcon;

	private LinearLayout allTab;
	private ImageView allIcon;

	GridView gridView;
	private ListView listView;
    private LinearLayout selectLayout;
	private LinearLayout bottomLayout;
	private Button uploadButton; // 开始上传按钮
	TextView selectAllButton; // 点击全选按钮
	/**
	 * Static, so code outside this fragment can update the target-path hint; it refers to
	 * whichever view the latest initLoaders call found.
	 */
	public static TextView uploadPathView; // 路径提示上传位置

	View menuView; // 右上角菜单

	/**
	 * The same list instance is passed to LocationBarView in initPathNavigator.
	 */
	List<File> selectList;

	GroupListAdapter gridAdapter;
	UploadListAdapter fileAdapter;

	/**
	 * serverMode values: 1 opens the server chooser, 2 submits directly, and any other value runs
	 * ServerSelector checks. The stored ask flag replaces the default in initLoaders.
	 */
	private final int defaultMode = 0;
	private final int altMode = 1;
	/**
	 * Read again from configStore.getAskFlag() in onResume and when the server chooser returns
	 * result 2, so the starting value only matters before those run.
	 */
	int serverMode = altMode; // 上传选择模式

	/**
	 * The starting value 2 is neither of the listed states; addDecryptedFile acts for any value
	 * other than 1, so it tries decryption until a storage or category view sets 1.
	 */
	int uploadState = 2; // 0 下载目录，1 存储目录或分类
	File currentDir; // 当前显示的目录
	File personDownDir; // 个人下载
	File groupDownDir; // 群组下载
	File categoryDir; // 存储（磁盘）
	File pendingDir;
	/**
	 * takePhoto writes the target path here before launching the camera, because the request-2
	 * result carries no path; requests 3 and 4 also store the chosen path here.
	 */
	String lastFilePath; // 最近拍摄或选择的文件路径
	/**
	 * Filled from UILApplication.lastKeyword in onResume(). It holds the plain, URL-decoded path that
	 * LoadingActivity stored, and is shown and uploaded as it is.
	 */
	String pendingPath = ""; // 外部应用传入的待上传路径
	boolean selectAllFlag = false; // 是否调用了全选

	AudioScanner musicLoader = null;
	VideoScanner videoLoader = null;
	DocumentLoader documentLoader = null;

	private String[] imageMimeTypes = { "image/bmp", "image/gif", "image/jpeg",
			"image/png" }; // 感兴趣的图片格式集合
	FolderInfo folderItem;
	List<FolderInfo> folderItems = new ArrayList<FolderInfo>(); // 文件夹信息集合
	/**
	 * Keyed only by the parent folder's short name, so images from two different folders with the
	 * same name end up in one list.
	 */
	HashMap<String, List<String>> folderMap = new HashMap<String, List<String>>(); // 目录名-图片路径集合映射
	List<String> pathList;

	List<File> documentFiles; // 文档集合
	List<File> musicFiles; // 音乐集合
	List<File> videoFiles; // 视频集合
	/**
	 * The instance is kept and refilled by showFolder, folders first and then plain files.
	 */
	List<File> displayFiles = new ArrayList<File>(); // 显示文件集合

	ArrayList<File> displayFolders = new ArrayList<File>(); // 文件夹
	ArrayList<File> displayPlainFiles = new ArrayList<File>(); // 文件
	/**
	 * This instance backs the first adapter built in initLoaders; both download views refill it in
	 * place.
	 */
	List<File> currentFiles; // 下载目录下文件集合

	/**
	 * Sorts by file name with Chinese collation, for every list this screen shows.
	 */
	Comparator<File> nameComparator = new NameComparator();

	HorizontalScrollView pathScrollView = null;

	LocationBarView pathNavigator = null;
	private ViewGroup pathContainer = null;

	PopupWindow menuPopup; // 右上角弹出菜单
	GroupPopupMenu actionMenu;
	PopupWindow pwdPopup; // 密码类型选择菜单

	private View pwdPopupView; // 密码类型选择项
	private TextView gestureButton; // 手势密码选择
	private TextView loginPwdButton; // 登录密码选择
	private TextView pwdCancelButton; // 关闭密码类型选项框

	Dialog uploadConfirmDialog;

	private TextView uploadPathText;
	private TextView uploadOkButton;
	private TextView uploadCancelButton;

	Dialog inAppUploadDialog;
	private TextView inAppOkButton;
	private TextView inAppPathText;

	Dialog verifyDialog; // 密码验证框
	View verifyDialogView;

	EditText verifyEditText; // 密码输入框
	ImageView verifyClearButton; // 清空按钮
	TextView verifyCancelButton; // 关闭对话框按钮
	TextView verifyOkButton; // 确定按钮

	/**
	 * Assigned from loginUser.getFileParts() on the server-choice result, on the external-file
	 * result, and in onResume() when serverMode is 2.
	 */
	FilePart[] encryptKeys; // 文件密钥集合

	long timestamp;

	ImageLoader localFileHelper;
	ProtocolClient loginUser;
	PrefStore configStore;

	/**
	 * Static upload batch rebuilt by prepareSelection, uploadPath and uploadSingleFile and read by
	 * submitUpload, so the most recent builder decides what gets submitted.
	 */
	public static ArrayList<ShareItem> pendingUploads;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始参数
		initLoaders();

		// Short-circuit order matters: requestStoragePermission is called on every creation with a
		// current activity, but the scans run only while firstLoad is true and that call returns
		// true. A later grant reaches onRequestPermissionsResult with code 2 instead.
		if (BaseActivity.currentInstance != null
				&& BaseActivity.currentInstance.requestStoragePermission() && firstLoad) {
			// Each load below swaps the list's adapter and listeners, so after all three the list
			// shows the video results.
			firstLoad = false;
			// 加载文档
			loadDocuments();
			// 加载音乐
			loadMusic();
			// 加载视频
			loadVideos();
			// 加载图片
			scanMediaFolders(imageMimeTypes);
		}

		// The upload listener task is queued only when sessionSet exists.
		if (sessionSet != null) {
			// 设置监听，监听回调
			registerListener();
		}

		// 初始菜单
		initMenuPopup();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; focus in touch mode lets the root view receive the key events
		// that keyListener handles.
		rootView = inflater.inflate(R.layout.files_upload2, null);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads rootView, so onCreateView must already have inflated the layout.
	 */
	public void initLoaders() {
		// loginUser is the application's session object; its login user id keys the download
		// folders, the decrypt flag and saved transfers.
		loginUser = UILApplication.getInstance().sessionConfig;
		selectList = new ArrayList<File>();
		currentFiles = new ArrayList<File>();
		localFileHelper = ImageLoader.getInstance(getActivity());

		this.configStore = UILApplication.dataManager;
		// The stored ask flag decides how the upload button routes a batch, as traced in onClick.
		serverMode = this.configStore.getAskFlag();

		videoLoader = new VideoScanner(getActivity(), socketManager, handler);
		musicLoader = new AudioScanner(getActivity(), socketManager, handler);
		documentLoader = new DocumentLoader(getActivity(), socketManager,
				handler);

		// 文件夹显示滚动
		pathScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.up2_horscrollview);

		// 如果个人下载目录不存在则创建
		personDownDir = new File(UILApplication.dataDir +"/"+UILApplication.getInstance().sessionConfig.getLoginUser().userId
				+ "/personDown");
		// 如果群组下载目录不存在则创建
		groupDownDir = new File(UILApplication.dataDir +"/"+UILApplication.getInstance().sessionConfig.getLoginUser().userId
				+ "/groupDown");
		// Both per-user folders sit under dataDir/<userId>; creating them here lets the two
		// download views list a folder that exists.
		if (!personDownDir.exists()) {
			personDownDir.mkdirs();
		}
		if (!groupDownDir.exists()) {
			groupDownDir.mkdirs();
		}

		// pathContainer and pathScrollView must be looked up before initPathNavigator, which hands
		// both to ThumbnailStrip.
		this.pathContainer = (ViewGroup) rootView
				.findViewById(R.id.up2_framelayout);
		// 构造初始菜单，全部
		buildCategoryMenu(StorageUtil.loadStoragePaths().size());

		// 监听文件类型按钮
		pictureTab = (LinearLayout) rootView.findViewById(R.id.fl1);
		pictureIcon = (ImageView) rootView.findViewById(R.id.bt_picture);
		documentTab = (LinearLayout) rootView.findViewById(R.id.fl2);
		documentIcon = (ImageView) rootView.findViewById(R.id.bt_document);
		musicTab = (LinearLayout) rootView.findViewById(R.id.fl3);
		musicIcon = (ImageView) rootView.findViewById(R.id.bt_music);
		videoTab = (LinearLayout) rootView.findViewById(R.id.fl4);
		videoIcon = (ImageView) rootView.findViewById(R.id.bt_video);
		allTab = (LinearLayout) rootView.findViewById(R.id.fl5);
		allIcon = (ImageView) rootView.findViewById(R.id.bt_all);

		// 显示图标组件
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		listView = (ListView) rootView.findViewById(R.id.listview);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.upload_ll);
		selectLayout = (LinearLayout) rootView.findViewById(R.id.upload_selete);


		// Assigning the static field here means it always refers to the view from the most recent
		// inflate.
		uploadPathView = (TextView) rootView.findViewById(R.id.upload_path);
		uploadButton = (Button) rootView.findViewById(R.id.upload_btn);
		selectAllButton = (TextView) rootView.findViewById(R.id.ckmore);
		selectAllButton.setOnClickListener(this);

		menuView = rootView.findViewById(R.id.menu);
		menuView.setOnClickListener(this);

		selectLayout.setOnClickListener(this);
		uploadButton.setOnClickListener(this);

		pictureTab.setOnClickListener(this);
		documentTab.setOnClickListener(this);
		musicTab.setOnClickListener(this);
		videoTab.setOnClickListener(this);
		allTab.setOnClickListener(this);

		initPathNavigator();
		// Built over currentFiles, the same list the download views later clear and refill.
		this.fileAdapter = new UploadListAdapter(getActivity(), currentFiles,
				localFileHelper);
		this.listView.setAdapter(fileAdapter);

		// recordDir is where takePhoto writes captures, so it is created before the camera can
		// run.
		File file = new File(UILApplication.recordDir);
		if (!file.exists()) {
			file.mkdirs();
		}

	}

	public void initPathNavigator() {
		pathNavigator = new LocationBarView(getActivity(), pathContainer,
				pathScrollView, selectList);
		pathNavigator.setListener(new UploadFileSelectCallback(this));
	}

	/**
	 * Folder navigation goes through the path bar, which reports back via
	 * UploadFileSelectCallback.
	 */
	public void navigateTo(File folder) {
		this.pathNavigator.navigateTo(folder);
	}

	// 扫描手机图片文件
	private void scanMediaFolders(final String[] mimetypes) {

		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// Without mounted external storage, folderMap keeps whatever it held before and the
		// handler gets no message.
		if (sdCardExist) {

			// 获得图片的外部存储URI
			Uri imageURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

			ContentResolver cr = getActivity().getContentResolver();

			// 筛选条件
			String where = MediaStore.Images.Media.MIME_TYPE + "=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=? or "
					+ MediaStore.Images.Media.MIME_TYPE + "=?";

			// The selection has exactly four placeholders, so mimetypes must hold four entries;
			// rows come back ordered by bucket display name.
			Cursor cursor = cr.query(imageURI, null, where, mimetypes,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			// Cleared only once the query is made, so a rescan fully replaces the previous
			// grouping.
			folderMap.clear();

			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.DATA));

				// Each image is grouped under the name of its containing folder, not the full
				// folder path.
				File parentFile = new File(path).getParentFile();

				String parentName = parentFile.getName();

				// 按所在文件夹名归类图片路径
				if (!this.folderMap.containsKey(parentName)) {
					List<String> childList = new ArrayList<String>();
					childList.add(path);
					this.folderMap.put(parentName, childList);
				} else {
					List<String> childList = this.folderMap.get(parentName);
					childList.add(path);
				}
			}
			cursor.close();
			// Message 1 tells the handler that folderMap now holds a finished scan.
			handler.sendEmptyMessage(1);
		}

	}

	// 整个数据集合
	List<FolderInfo> buildFolderItems(HashMap<String, List<String>> folderMap) {
		List<FolderInfo> folderItems = null;
		// An empty map gives null rather than an empty list, so callers must check for null.
		if (folderMap.size() == 0) {
			return null;
		} else {
			folderItems = new ArrayList<FolderInfo>();
			Iterator<?> iterator = folderMap.entrySet().iterator();

			// HashMap iteration order is unspecified, so the resulting folder order is not sorted.
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) iterator
						.next();

				String key = entry.getKey();

				List<String> array = entry.getValue();
				
				folderItem = new FolderInfo();
				
				folderItem.setPath(key);
				// Lists built by scanMediaFolders always start with one path, so get(0) finds an
				// element. A folder "Camera" with 3 images yields path "Camera", count 3, and its
				// first listed image as name.
				folderItem.setCount(array.size());
				folderItem.setName(array.get(0));
				
				// The field folderItem is reassigned on each pass and is left holding the last
				// entry added.
				folderItems.add(folderItem);
			}

			return folderItems;

		}

	}

	private void loadDocuments() {
		// The document scanner's result becomes the list shown, sorted in place below.
		List<File> filteredList = (List<File>) documentLoader.scan();
		
		this.documentFiles = filteredList;
		
		// Document taps and long presses get their own listeners, replacing those of the previous
		// view.
		this.listView.setOnItemClickListener(new UploadListClickListener(this));
		listView.setOnItemLongClickListener(new UploadNoOpLongClickListener(this));

		try {
			// A failed sort is only logged; the list is then shown in scan order.
			Collections.sort(documentFiles, nameComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Documents get no image loader, unlike the video and folder views.
		this.fileAdapter = new UploadListAdapter(getActivity(), documentFiles,
				null);

		this.listView.setAdapter(fileAdapter);
		// A fresh adapter starts with nothing selected, keeping the select-all button state in
		// step.
		this.fileAdapter.deselectAll();

	}

	private void loadMusic() {

		// 音频集合
		List<File> filteredList = (List<File>) musicLoader.scan();

		this.musicFiles = filteredList;
		// Music rows get their own listeners, replacing those of the previous view.
		this.listView.setOnItemClickListener(new RecentItemClickListener(this));
		this.listView.setOnItemLongClickListener(new EmptyItemLongClickListener(this));

		// 排序
		try {
			Collections.sort(musicFiles, nameComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No image loader is passed, as with documents.
		this.fileAdapter = new UploadListAdapter(getActivity(), musicFiles, null);

		this.listView.setAdapter(fileAdapter);

	}

	private void loadVideos() {
		List<File> filteredList = (List<File>) videoLoader.scan();

		this.videoFiles = filteredList;
		// Video rows get their own listeners, replacing those of the previous view.
		this.listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		this.listView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
		// 排序
		try {
			Collections.sort(videoFiles, nameComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Videos keep the shared image loader, presumably for previews, like the folder views.
		this.fileAdapter = new UploadListAdapter(getActivity(), videoFiles,
				localFileHelper);

		this.listView.setAdapter(fileAdapter);
	}

	// 显示指定文件夹下的目录和文件
	public void showFolder(File file) {
		// The three lists are reused, so clearing them first keeps entries from the last folder
		// out.
		if (displayFiles != null) {
			displayFiles.clear();
		}
		if (displayFolders != null) {
			displayFolders.clear();
		}
		if (displayPlainFiles != null) {
			displayPlainFiles.clear();
		}

		currentDir = file;
		// listFiles returns null for an unreadable path or a non-folder, and the view is then
		// shown empty.
		File[] children = currentDir.listFiles();

		if (null != children) {
			for (File item : children) {
				if (item.isDirectory()) {
					displayFolders.add(item);
				} else {
					displayPlainFiles.add(item);
				}
			}
		}

		// 先按照文件名排序
		Collections.sort(displayFolders, nameComparator);
		// Folders and files are sorted separately so that folders always come first.
		Collections.sort(displayPlainFiles, nameComparator);

		// E.g. children "c.jpg", folder "a" and "b.txt" come out as a, b.txt, c.jpg.
		displayFiles.addAll(displayFolders);
		displayFiles.addAll(displayPlainFiles);

		fileAdapter = new UploadListAdapter(getActivity(),
				displayFiles,
				localFileHelper);

		this.listView.setAdapter(fileAdapter);
		this.listView.setOnItemClickListener(new FileBrowserItemClickListener(this));
		this.listView.setOnItemLongClickListener(new FileItemLongClickListener(this));

		// 如需恢复位置，则滚动到记录的位置
		if (pendingScroll) {
			// Scrolls once to the saved position, then resets both fields so later folder changes
			// start from the default position.
			listView.smoothScrollToPosition(scrollPosition);
			scrollPosition = 0;
			pendingScroll = false;
		}
	}

	/**
	 * 显示个人下载中的文件
	 */
	final void showPersonDownloads() {
		// State 0 lets addDecryptedFile attempt decryption for each listed file.
		uploadState = 0;

		// 刷新显示本地文件
		File[] array = personDownDir.listFiles();
		// Cleared rather than replaced so the list instance handed to the first adapter in
		// initLoaders stays the same.
		currentFiles.clear();

		if (array != null) {
			for (File f : array) {
				// 如果是加密文件则先解密
				addDecryptedFile(this.configStore.isFlag(loginUser.getLoginUser().userId
								+ ""), f);
				// Each file is listed whether or not its decryption attempt succeeded.
				currentFiles.add(f);
			}
		}

		// Taps and long presses here use listeners specific to the personal download view.
		this.listView.setOnItemClickListener(new UploadPathClickListener(this));
		this.listView.setOnItemLongClickListener(new UploadItemLongClickListener(this));

		// 先按照文件名排序
		try {
			Collections.sort(currentFiles, nameComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.fileAdapter = new UploadListAdapter(getActivity(), currentFiles,
				localFileHelper);
		this.listView.setAdapter(fileAdapter);

	}

	/**
	 * 显示群组下载中的文件
	 */
	final void showGroupDownloads() {
		// Same flow as the personal view, over the group download folder with its own listeners.
		uploadState = 0;

		// 刷新显示本地文件
		File[] array = groupDownDir.listFiles();
		currentFiles.clear();

		if (array != null) {
			for (File f : array) {
				// 如果是加密文件则先解密
				addDecryptedFile(this.configStore.isFlag(loginUser.getLoginUser().userId
						+ ""), f);
				currentFiles.add(f);
			}
		}

		// Group download rows get their own listeners, replacing those of the previous view.
		this.listView.setOnItemClickListener(new UploadPathSelectListener(this));
		this.listView.setOnItemLongClickListener(new UploadLongPressIgnoreListener(this));

		// 先按照文件名排序
		try {
			Collections.sort(currentFiles, nameComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.fileAdapter = new UploadListAdapter(getActivity(), currentFiles,
				localFileHelper);
		this.listView.setAdapter(fileAdapter);

	}

	/**
	 * pos indexes StorageUtil's storage paths; state 1 marks storage so addDecryptedFile leaves
	 * these files alone.
	 */
	void openStorage(int pos) {
		// 存储目录
		uploadState = 1;
		
		categoryDir = new File(StorageUtil.getStoragePath(pos));
		showFolder(categoryDir);
	}

	/**
	 * @param count
	 *            可用存储目录数
	 */
	private void buildCategoryMenu(int count) {
		// Entries 0 and 1 are always the two download folders; storage entries follow from
		// position 2.
		this.actionMenu = new GroupPopupMenu(getActivity(), 0);

		// count 1 gives 3 entries, count 2 gives 4, and any other count, including 0, gives all 5.
		if (count == 1) {
			this.actionMenu.setItems(new String[] {
					getString(R.string.gp_person_down),getString(R.string.gp_group_down),
					getString(R.string.gp_storage_in), });
		} else if (count == 2) {
			this.actionMenu.setItems(new String[] {
					getString(R.string.gp_person_down),getString(R.string.gp_group_down),
					getString(R.string.gp_storage_in),
					getString(R.string.gp_storage_out) });
		} else {
			this.actionMenu.setItems(new String[] {
					getString(R.string.gp_person_down),getString(R.string.gp_group_down),
					getString(R.string.gp_storage_in),
					getString(R.string.gp_storage_out),
					getString(R.string.gp_storage_out2) });
		}
		this.actionMenu
				.setOnItemClickListener(new UploadOptionClickListener(this));
	}

	// 全选按钮重置
	private void resetSelectAll() {
		// Uses fileAdapter, so some view must have built an adapter before this runs.
		this.selectAllFlag = false;
		this.selectAllButton.setText(getActivity().getString(R.string.gp_selectall));
		this.selectAllButton.setVisibility(View.VISIBLE);
		this.fileAdapter.deselectAll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles between selecting every row of the current adapter and clearing the selection,
		// flipping the button label to match.
		case R.id.ckmore:
			// 处理全选文件列表批量全选/取消全选
			if (selectAllFlag) {
				// 如果当前为全选则全部取消
				selectAllButton.setText(getActivity().getString(R.string.gp_selectall));
				this.fileAdapter.deselectAll();
				selectAllFlag = false;
			} else {
				selectAllButton.setText(getActivity().getString(R.string.gp_selectnone));
				this.fileAdapter.selectAll();
				selectAllFlag = true;
			}
			break;
		// The picture tab is the only place the grid is shown; it rescans images on each tap and
		// hides select-all, which only works on the list.
		case R.id.fl1: // 选择的是图片，颜色改变
			if (checkStoragePermission()){
				selectAllButton.setVisibility(View.GONE);
				uploadState = 1;

				// 只在此处打开图标视图
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				pathScrollView.setVisibility(View.INVISIBLE);

				scanMediaFolders(imageMimeTypes);

				pictureIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.picture_p));
				documentIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.document));
				musicIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.music));
				videoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.video));
				allIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.all));
			}
			break;
		// The document, music and video tabs share one pattern: show the list, rerun that scan,
		// highlight their own icon and reset select-all.
		case R.id.fl2: // 选择的是文档，其他颜色改变
			if (checkStoragePermission()){
				uploadState = 1;

				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				pathScrollView.setVisibility(View.INVISIBLE);
				loadDocuments();
				pictureIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.picture));
				documentIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.document_p));
				musicIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.music));
				videoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.video));

				allIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.all));
				resetSelectAll();
			}
			break;
		case R.id.fl3: // 选择的是音乐，其他标识颜色改变
			if (checkStoragePermission()){
				uploadState = 1;

				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				pathScrollView.setVisibility(View.INVISIBLE);
				loadMusic();
				pictureIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.picture));
				documentIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.document));
				musicIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.music_p));
				videoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.video));
				allIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.all));
				resetSelectAll();
			}
			break;
		case R.id.fl4: // 选择的是视频，其他颜色改变
			if (checkStoragePermission()){
				uploadState = 1;
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				pathScrollView.setVisibility(View.INVISIBLE);
				loadVideos();
				pictureIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.picture));
				documentIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.document));
				musicIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.music));
				videoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.video_p));
				allIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.all));
				resetSelectAll();
			}
			break;
		// This tab leaves uploadState alone; the chosen drop-down entry sets it through the
		// download or storage views.
		case R.id.fl5: // 选择的全部，其他标识颜色改变
			if (checkStoragePermission()){
				selectAllButton.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);

				this.actionMenu.showAsDropDown(v, 0);
				pictureIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.picture));
				documentIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.document));
				musicIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.music));
				videoIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.video));
				allIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.all_p));
			}
			break;
		case R.id.menu:
			// 在菜单按钮右侧弹出菜单
            menuView.getLocationOnScreen(this.menuLocation);
            // Same placement as showMenu: anchored at the right edge of the menu button.
            this.menuPopup.showAtLocation(v,Gravity.NO_GRAVITY,menuLocation[0]+menuView.getWidth(),menuLocation[1]);
            this.handler.sendEmptyMessageDelayed(this.menuRequestCode, 100);
			break;
		case R.id.upload_selete:
            // The path chooser sets ChoicePathActivity.selectedFolder, which every ShareItem built
            // later takes as its target.
            this.startActivity(new Intent(this.getActivity(), ChoicePathActivity.class));
            BaseActivity.currentInstance.applySlideAnimation();
            break;
		// Upload is refused only when syncing, no space left and expiry all hold together; any one
		// failing lets the upload go ahead.
		case R.id.upload_btn:
			// 是否有剩余空间,是否过期
			if (UILApplication.getInstance().isSyncing
					&& !UILApplication.getInstance().hasSpaceLeft()
					&& FormatUtil.isExpired(
					UILApplication.getInstance().activeCount,
					UILApplication.getInstance().counter))
				showTimeoutHint(-1, true, true);
			else {
				// 询问并准备参数
				if (prepareSelection()) {
					// serverMode 1 waits for the chooser result, 2 submits at once, and any other
					// value shows the loading dialog and waits for ServerSelector to report
					// through the handler.
					if (serverMode == 1) {
						// 选择服务器
						Intent intent = new Intent(getActivity(), ChoiceServerActivity.class);
						// The chooser result comes back as request 0, and only result code 2 goes
						// on to submitUpload.
						intent.putExtra("flag", 0);
						startActivityForResult(intent, 0);
					} else if (serverMode == 2) {
						submitUpload(); // 直接归入传输列表
					} else {
						// 显示正在选择，等待结果回调
						loadingDialog.setMessage(getActivity().getString(R.string.gp_text_setting));
						loadingDialog.show(); // 显示一个进度条窗口。
						// Server checks report through the handler, which is expected to continue
						// the submit.
						ServerSelector.getInstance().startChecks(
								UILApplication.getInstance().sessionConfig.getServerList(), handler);
						Logger.logWarn("random-server",
								"use-" + System.currentTimeMillis());
					}
				}
			}
			break;
		default:
			break;
		}

	}


    /* 检测文件是否需要解密，如需要则进行解密；存储目录（uploadState 为1）中的文件不解密 */
	public void addDecryptedFile(boolean isSave, File tmpFile) {
		// Only acts outside storage views and when the user's stored flag is set; both must hold.
		if (uploadState != 1 && isSave) {
			try {
				// Looks up the transfer record by path, using 0L as the first argument.
				TransferTask tmp = UILApplication.database.getNetFile(
						0L, tmpFile.getPath());

				// Only records with status 1 are decrypted.
				if (tmp != null && tmp.getStatus() == 1) {
					// The record joins pendingTasks only after a successful decrypt.
					if (FileEncryptor.decrypt(tmp, loginUser)) {
						// 先解密成功，再处理
						UILApplication.pendingTasks.add(tmp);
					} else {
						Logger.logWarn("fragmentlist", "\u89e3\u5bc6\u5931\u8d25");
					}
				}
			} catch (Exception e) {
				// Failures are logged only, and the caller goes on with the file.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the server chooser, 1 the external-file flow, 2 the camera, 3 the video
		// capture, 4 a picker returning a path extra, and 5 and 6 open the password manager.
		if (requestCode == 0) { // 服务器选择页面返回
			// The flag and keys are read again before submitting, so the chooser's choices apply
			// to this batch.
			if (resultCode == 2) {
				serverMode = this.configStore.getAskFlag();
				this.encryptKeys = this.loginUser.getFileParts();
				submitUpload();
			}
		} else if (requestCode == 1) {
			// Result 2 for request 1 uploads the path saved in pendingPath by onResume.
			if (resultCode == 2) {
				this.encryptKeys = this.loginUser.getFileParts();
				uploadSingleFile(pendingPath);
			}
		} else if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// true marks the capture as a new file, which uploadPath also hides.
				uploadPath(this.lastFilePath, true);
			}
		} else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				// Request 3 is the code recordVideo uses; the branch resolves the returned Uri's
				// DATA column into a path.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getActivity().getContentResolver().query(
						data.getData(), filePathColumn, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				cursor.moveToFirst();
				this.lastFilePath = cursor.getString(columnIndex);
				cursor.close();

				uploadPath(this.lastFilePath, false);
			}

		} else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				// Request 4 expects the chosen path in the "filePath" extra.
				this.lastFilePath = data.getStringExtra("filePath");
				uploadPath(this.lastFilePath, false);
			}
		} else if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				startActivity(new Intent(getActivity(),PwdManagerActivity.class));
				overrideSlideAnimation();
			}
		} else if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {

				startActivity(new Intent(getActivity(),PwdManagerActivity.class));
				overrideSlideAnimation();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Read on every resume so a flag changed on another screen takes effect here.
		serverMode = this.configStore.getAskFlag();
		if (serverMode == 2 && loginUser != null) {
			this.encryptKeys = loginUser.getFileParts();
		}
		// 获取外部app唤起时携带的参数
		if (!UILApplication.lastKeyword.equals("")) {

			// A path handed over by another app is shown in a dialog before any upload.
			pendingPath = UILApplication.lastKeyword;
			// When the application is busy, the in-app dialog is used instead of the full confirm
			// dialog.
			if (UILApplication.isBusy) {
				showInAppUploadDialog();
			} else {
				Logger.logWarn("restart \u4f20", pendingPath);
				showUploadDialog();
			}

			// Cleared at once so the same handed-over path is offered only once.
			UILApplication.lastKeyword = "";
			UILApplication.isBusy = false;
		}
	}

	/**
	 * 调用监听，监听上传回调
	 */
	private void registerListener() {
		// The task goes to socketManager, which is expected to deliver upload callbacks.
		socketManager.addTask(new UploadLoadTask(this));
	}

	/**
	 * 上传时确认上传文件以及服务器
	 */
	private void showUploadDialog() {

		// Built once and reused; only the path text changes between shows.
		if (uploadConfirmDialog == null) {
			uploadConfirmDialog = new Dialog(getActivity(),
					R.style.FullHeightDialog);

			View dialogView = View.inflate(getActivity(),
					R.layout.dialog_ifupload, null);
			uploadConfirmDialog.setContentView(dialogView);

			uploadPathText = (TextView) dialogView
					.findViewById(R.id.dialog_uppath);
			uploadOkButton = (TextView) dialogView
					.findViewById(R.id.dialog_upload_ok);
			uploadCancelButton = (TextView) dialogView
					.findViewById(R.id.dialog_upload_cancle);

			uploadOkButton.setOnClickListener(new UploadServerChoiceClickListener(this));
			uploadCancelButton.setOnClickListener(new UploadCancelClickListener(this));
		}

		// Refreshed on each show so the dialog names the current pendingPath.
		uploadPathText.setText(pendingPath);
		uploadConfirmDialog.show();
	}

	/**
	 * 程序内部弹出上传提示框，仅仅确认是否把当前文件添加到已有上传列表中
	 */
	private void showInAppUploadDialog() {
		// Built once and reused on later shows.
		if (inAppUploadDialog == null) {
			inAppUploadDialog = new Dialog(getActivity(),
					R.style.FullHeightDialog);

			View dialogView = View.inflate(getActivity(),
					R.layout.dialog_ifupload_inapp, null);
			inAppUploadDialog.setContentView(dialogView);

			inAppPathText = (TextView) dialogView
					.findViewById(R.id.dialog_uppath);

			inAppOkButton = (TextView) dialogView
					.findViewById(R.id.dialog_upload_ok);

			inAppOkButton.setOnClickListener(new UploadSendClickListener(this));
		}

		// 开启弹框
		inAppUploadDialog.show();
	}

	/* 构建跳转到app设置界面的Intent */
	final Intent buildAppSettingsIntent() {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The two branches together cover every SDK level, so the intent always gets an action.
		if (Build.VERSION.SDK_INT >= 9) {
			i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			i.setAction(Intent.ACTION_MAIN);
			i.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			i.putExtra("com.android.settings.ApplicationPkgName", getActivity()
					.getPackageName());
		}

		return i;
	}

	/**
	 * 外部应用传递来的文件作为上传
	 * 
	 * @param path
	 */
	void uploadSingleFile(String path) {
		// Replaces the static batch with a one-item list for the handed-over path.
		pendingUploads = new ArrayList<ShareItem>();

		ShareItem cur = new ShareItem(path, ChoicePathActivity.selectedFolder);
		// Keys come straight from the session here, not from encryptKeys.
		cur.setParts(UILApplication.getInstance().sessionConfig.getFileParts()); // 设定文件密钥

		cur.setExpanded(false);
		cur.index = 1;
		cur.count = 0;
		pendingUploads.add(cur);
		// The batch is saved for the user before the transfer page is opened.
		UILApplication.database.insertFailedFiles(loginUser.getLoginUser().userId, pendingUploads);
		// Page 2 is the transfer list that receives the items.
		MainActivity.setCurrentPage(2);
		// Each call is guarded separately so a failure in one still lets the other run.
		try {
			Fragment_translate.instance.refreshUploadList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Fragment_translate.instance.addUploadItems(pendingUploads);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps compareNames so the same ordering serves every sort on this screen.
	 */
	class NameComparator implements Comparator<File> {
		@Override
		public int compare(File lhs, File rhs) {
			return compareNames(lhs, rhs);
		}

		/*
		 * 按中文排序规则比较文件名
		 */
		public int compareNames(File file1, File file2) {
			String lStr = file1.getName();
			String rStr = file2.getName();

			Locale loc = Locale.CHINA;
			// A new Collator is fetched on each comparison.
			Collator clt = Collator.getInstance(loc);
			// Results are reduced to -1, 0 or 1; e.g. "b.txt" against "a.txt" gives 1.
			if (clt.compare(lStr, rStr) < 0) {
				return -1;
			} else if (clt.compare(lStr, rStr) > 0) {
				return 1;
			}
			return 0;
		}
	}


	/**
	 * 根据选中的文件准备上传任务
	 * 
	 * @return 是否选中了文件
	 */
	private boolean prepareSelection() {
		// Works on the current adapter's selection, so it follows whichever view was shown last.
		List<File> tmpList = fileAdapter.getSelectedFiles();
		pendingUploads = new ArrayList<ShareItem>();
		for (int i = 0; i < tmpList.size(); i++) {
			// Each selected file first gets a decryption attempt, as in the download views.
			this.addDecryptedFile(this.configStore.isFlag(loginUser.getLoginUser().userId
					+""), tmpList.get(i));

			// 将选中的文件加入到任务列表包装集合中
				ShareItem cur = new ShareItem(tmpList.get(i).getPath(),ChoicePathActivity.selectedFolder);
				cur.setExpanded(false);
				// encryptKeys may still be unset here; submitUpload sets the keys on every item
				// again before saving.
				cur.setParts(this.encryptKeys); // 设定文件密钥
				cur.index = 1;
				cur.count = 0;
				pendingUploads.add(cur);
		}

		// Nothing selected shows a toast and stops the upload flow.
		if (pendingUploads.size() == 0) {
			ToastUtil.showToast(getActivity(), getString(R.string.gp_toast_select_file_first));
			return false;
		}
		return true;
	}

	/**
	 * 保存上传任务并加入传输列表
	 */
	final void submitUpload() {
		// 为所有任务设定文件密钥
		for (ShareItem task : pendingUploads) {
			// Reapplied here so keys fetched after the batch was built, such as in
			// onActivityResult, are the ones saved.
			task.setParts(this.encryptKeys);
		}

		// The batch is saved for the user, then shown on the transfer page.
		UILApplication.database.insertFailedFiles(loginUser.getLoginUser().userId,pendingUploads);
		MainActivity.setCurrentPage(2);
		Fragment_translate.instance.refreshUploadList();
		Fragment_translate.instance.addUploadItems(pendingUploads);
		// Clearing the selection afterward keeps the same files from being queued twice by
		// accident.
		this.resetSelectAll();
	}

	/**
	 * Set at construction, so it exists when onCreateView attaches it.
	 */
	private View.OnKeyListener keyListener = new UploadBackKeyListener(this);

	/**
	 * 初始化右上角弹出菜单
	 */
	protected void initMenuPopup() {
		View popupView = View.inflate(getActivity(), R.layout.upload_pop, null);
		// A focusable popup takes input while open; outside taps and dismissal go to the listeners
		// set below.
		this.menuPopup = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.menuPopup.setAnimationStyle(R.style.AnimationFade);
		popupView.setOnTouchListener(new UploadTouchDismissListener(this));

		LinearLayout audioRecordView = (LinearLayout) popupView.findViewById(R.id.audio);
		LinearLayout photoTakeView = (LinearLayout) popupView.findViewById(R.id.takephoto);
		LinearLayout videoTakeView = (LinearLayout) popupView.findViewById(R.id.takevideo);
		LinearLayout memoCreateView = (LinearLayout) popupView.findViewById(R.id.to_memo);
		LinearLayout contactView = (LinearLayout) popupView.findViewById(R.id.to_contact);
		LinearLayout pwdLayout = (LinearLayout) popupView.findViewById(R.id.to_pwd);

		// Each of the six menu entries has its own listener class holding this fragment.
		audioRecordView.setOnClickListener(new UploadRecordAudioClickListener(this));
		photoTakeView.setOnClickListener(new UploadTakePhotoClickListener(this));
		videoTakeView.setOnClickListener(new UploadRecordVideoClickListener(this));
		memoCreateView.setOnClickListener(new UploadMemoClickListener(this));
		contactView.setOnClickListener(new UploadContactClickListener(this));
		pwdLayout.setOnClickListener(new UploadPasswordClickListener(this));

		this.menuPopup.setOnDismissListener(new UploadPopupDismissListener(this));
		// A background drawable is set on the popup together with the dismiss listener above.
		ColorDrawable drawable = new ColorDrawable(0);
		this.menuPopup.setBackgroundDrawable(drawable);
	}

	/**
	 * 在菜单按钮右侧显示弹出菜单
	 */
	public void showMenu() {
		// Placed at the menu button's right edge: a button at (600, 40) that is 80 wide puts the
		// popup at (680, 40).
		menuView.getLocationOnScreen(this.menuLocation);
		this.menuPopup.showAtLocation(menuView, Gravity.NO_GRAVITY,
				menuLocation[0] + menuView.getWidth(), menuLocation[1]);
		// menuRequestCode is sent to the handler 100 ms after the popup opens.
		this.handler.sendEmptyMessageDelayed(this.menuRequestCode, 100);
	}

	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 命名照片名
		this.lastFilePath = UILApplication.recordDir + "/gpImage_" + System.currentTimeMillis() + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(lastFilePath)));
		// The camera writes to the file Uri given above; request 2 then uploads lastFilePath as a
		// new capture.
		startActivityForResult(intent, 2);
	}

	final void recordVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// Request 3 sends the result through the branch that reads the returned Uri's DATA column.
		startActivityForResult(intent, 3);
	}

	/**
	 * 磁盘文件直接进行上传
	 * 
	 * @param path
	 *            当前文件名（绝对路径）
	 * @param expand
	 *            是否为拍照所得
	 */
	private void uploadPath(String path, boolean expand) {
		// One-item batch for a path already on disk, skipping the list selection.
		pendingUploads = new ArrayList<ShareItem>();
		ShareItem cur = new ShareItem(path, ChoicePathActivity.selectedFolder);
		cur.setExpanded(expand); // 是否为拍照新增文件
		// New captures are both expanded and hidden; picked files are neither.
		if (expand) {
			cur.setHidden(true);
		}
		cur.setParts(encryptKeys); // 设定文件密钥
		cur.index = 1;
		cur.count = 0;
		pendingUploads.add(cur);

		// Routing matches the upload button: chooser, direct submit, or server checks.
		if (serverMode == 1) {
			// 弹出服务器选择
			Intent intent = new Intent(getActivity(),ChoiceServerActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, 0);
		} else if (serverMode == 2) {
			submitUpload();
		} else {
			loadingDialog.setMessage(getActivity().getString(R.string.gp_text_setting));
			loadingDialog.show(); // 显示一个进度条窗口。
			ServerSelector.getInstance().startChecks(
					UILApplication.getInstance().sessionConfig.getServerList(), handler);
			Logger.logWarn("random-server", "use-" + System.currentTimeMillis());
		}
	}

	/**
	 * 密码保存方式选择
	 */
	final void showPwdPopup() {

		// Built once; later calls only reapply the settings below and show it again.
		if (this.pwdPopup == null) {
			this.pwdPopupView = View.inflate(getActivity(), R.layout.pwd_pop, null);

			this.pwdPopup = new PopupWindow(this.pwdPopupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			this.pwdPopup.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#b0000000")));

			this.gestureButton = (TextView) this.pwdPopupView
					.findViewById(R.id.pwd_pop_gesture);
			this.loginPwdButton = (TextView) this.pwdPopupView
					.findViewById(R.id.pwd_pop_loginpwd);
			this.pwdCancelButton = (TextView) this.pwdPopupView
					.findViewById(R.id.pwd_pop_cancle);

			this.pwdCancelButton
					.setOnClickListener(new UploadDismissClickListener(this));
			this.loginPwdButton
					.setOnClickListener(new UploadDismissAndRefreshClickListener(this));
			this.gestureButton.setOnClickListener(new UploadGestureClickListener(this));
		}

		// 设置Popupwindow 显示的动画
		this.pwdPopup.setAnimationStyle(R.style.app_pop);
		// 设置外部可以点击
		this.pwdPopup.setOutsideTouchable(true);
		// 获得焦点
		this.pwdPopup.setFocusable(true);
		// Anchored to the bottom of the screen through bottomLayout's window.
		this.pwdPopup.showAtLocation(this.bottomLayout, Gravity.BOTTOM, 0, 0);
		// Applies the focus and outside-touch settings to the popup now showing.
		this.pwdPopup.update();
	}

	/**
	 * 显示密码验证框
	 */
	final void showVerifyDialog() {
		// Built once; the listeners receive this fragment and act on its dialog fields.
		if (verifyDialog == null) {
			verifyDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
			verifyDialogView = View.inflate(getActivity(), R.layout.dialog_verifypwd, null);
			verifyDialog.setContentView(verifyDialogView);

			verifyEditText = (EditText) verifyDialogView
					.findViewById(R.id.dialog_verify_et);
			verifyClearButton = (ImageView) verifyDialogView
					.findViewById(R.id.dialog_verify_clear);
			verifyCancelButton = (TextView) verifyDialogView
					.findViewById(R.id.dialog_verify_cancel);
			verifyOkButton = (TextView) verifyDialogView
					.findViewById(R.id.dialog_verify_ok);

			verifyClearButton.setOnClickListener(new UploadClearTextClickListener(this));
			verifyCancelButton
					.setOnClickListener(new UploadClearAndDismissClickListener(this));
			verifyOkButton.setOnClickListener(new PasswordConfirmClickListener(this));
		}

		verifyDialog.show();
		// Runs on every show, not just the first build.
		scheduleDelayedRestart(getActivity());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		// Code 2 is the storage request; a grant runs the same four loads as the first creation
		// and clears firstLoad.
		if (requestCode == 2) {
			// An empty result array, as from a cancelled request, counts as denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 加载文档
				firstLoad = false;
				loadDocuments();
				// 加载音乐
				loadMusic();
				// 加载视频
				loadVideos();
				// 加载图片
				scanMediaFolders(imageMimeTypes);
			} else {
				BaseActivity.currentInstance.showPermissionDialog();
			}
		}
		// Code 7 opens the camera for a photo only once granted.
		if (requestCode == 7) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 打开相机拍照
				takePhoto();
			} else {
				BaseActivity.currentInstance.showPermissionDialog();
			}
		}
		// Code 8 starts video capture only once granted.
		if (requestCode == 8) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 打开相机录像
				recordVideo();
			} else {
				BaseActivity.currentInstance.showPermissionDialog();
			}
		}
	}

	/**
	 * Set at construction, so onActivityCreated sees true on first use.
	 */
	boolean firstLoad = true; // 第一次加载

	/**
	 * Created at construction, so it already exists when initLoaders hands it to the scanners.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new UploadHandler(this);

	/**
	 * Matches the code handled in onRequestPermissionsResult for storage.
	 */
	private final int storageRequestCode = 2;
	/**
	 * Equals the request code whose result is read through the returned Uri.
	 */
	private final int pickFileRequestCode = 3;
	/**
	 * Sent to the handler after the top menu opens.
	 */
	private final int menuRequestCode = 4;

	/**
	 * When set, showFolder scrolls to scrollPosition once and then clears both.
	 */
	boolean pendingScroll = false;
	int scrollPosition = 0;
	/**
	 * Filled by getLocationOnScreen with the menu button's x and y.
	 */
	int[] menuLocation = new int[2];

}
