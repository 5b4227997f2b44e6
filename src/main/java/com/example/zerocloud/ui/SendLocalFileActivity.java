/*
 * Lets the user browse a storage volume, tick files in the current folder and pass their paths to
 * the chat screen for sending. StorageUtil supplies the storage roots, which fill a spinner, and
 * the first root is listed at start. listDirectory rebuilds currentFiles with folders first and
 * then files, each sorted by name, and creates a fresh FileAdapter. That adapter's constructor
 * resets the static checkedStates map so that every row position maps to false. Each row binds its
 * check box to that map by position. The path bar and fileList record the folders entered, and the
 * back key pops one level.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.StorageUtil;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "SdCardPath", "DefaultLocale" })
public class SendLocalFileActivity extends BaseActivity implements View.OnClickListener  {

	private Button okButton;
	private Button cancelButton;
	Spinner storageSpinner;
	List<String> storagePaths;
	List<String> storageNames;
	ImageLoader thumbnailLoader;
	private HorizontalScrollView pathScrollView = null;
	LocationBarView pathBar = null;
	private ViewGroup pathContainer;

	// Shared with LocationBarView, which receives it in initPathBar; addPath appends each folder
	// entered.
	List<File> fileList;
	// Rows in display order, with folders before files; each index here is a key of checkedStates.
	List<File> currentFiles = new ArrayList<File>();
	File rootDir = null;
	File currentDir = null;
	private ArrayList<File> dirs = new ArrayList<File>();
	private ArrayList<File> files = new ArrayList<File>();
	private Comparator<File> fileComparator = new FileNameComparator();
	private ListView fileListView;
	private FileAdapter fileAdapter;
	int scrollPosition = 0;
	// Set by the back key and consumed by listDirectory, which scrolls once to scrollPosition and
	// then resets both fields.
	private boolean scrollPending = false;
	// Static map from row position to ticked state, reachable through getCheckedStates and
	// recreated in initStoragePaths.
	private static HashMap<Integer, Boolean> checkedStates;
	private List<String> imageExtensions = new ArrayList<String>();
	private List<String> videoExtensions = new ArrayList<String>();
	private List<String> selectedPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendfile_filepath);
		// Must run first, because it creates fileList, the views and checkedStates that
		// loadInitialDirectory and listDirectory use.
		initStoragePaths();
		currentDir = new File(storagePaths.get(0));
		loadInitialDirectory();
	}

	// Lowercase extensions that getView checks to decide between a picture or video thumbnail;
	// called once from initStoragePaths, so the lists hold no duplicates.
	private void initExtensionLists() {
		imageExtensions.add("jpeg");
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("gif");
		imageExtensions.add("bmp");
		videoExtensions.add("rmvb");
		videoExtensions.add("mp4");
		videoExtensions.add("mov");
		videoExtensions.add("rm");
		videoExtensions.add("avi");
	}

	private void initStoragePaths() {
		selectedPaths = new ArrayList<String>();
		storagePaths = StorageUtil.loadStoragePaths();
		storageNames = new ArrayList<String>();

		for (String path : storagePaths) {
			// A path containing "sdcard" gets the external label plus its last segment, so
			// "/mnt/sdcard2" becomes the label followed by " sdcard2". Such a path with no slash
			// adds no name, and every other path gets the internal label.
			if (path.contains("sdcard")) {
				int endIndex = path.lastIndexOf("/");
				if (endIndex != -1) {
					storageNames.add(getString(R.string.gp_storage_out)
							+ " "
							+ path.substring(endIndex + 1));
				}
			} else {
				storageNames.add(getString(R.string.gp_storage_in));
			}
		}
		thumbnailLoader = new com.example.zerocloud.utils.imageloader.ImageLoader();
		initExtensionLists();
		okButton = (Button) findViewById(R.id.sendfile_path_ok);
		cancelButton = (Button) findViewById(R.id.sendfile_path_cancel);
		storageSpinner = (Spinner) findViewById(R.id.storage_path);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, storageNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		storageSpinner.setAdapter(adapter);
		storageSpinner.setOnItemSelectedListener(new SendFileSelectListener(this));
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		fileList = new ArrayList<File>();
		pathScrollView = (HorizontalScrollView)findViewById(R.id.h_bar3);
		pathContainer = (ViewGroup) findViewById(R.id.h_bar_framelayout3);
		fileListView = (ListView)findViewById(R.id.sendfile_listview);
		checkedStates = new HashMap<Integer, Boolean>();
		fileListView.setOnItemClickListener(new FileListItemClickListener(this));
		
	}
	
	// 初始化目录列表
	private void loadInitialDirectory(){
		// The path bar must exist before addPath, which calls navigateTo on it.
		initPathBar();
		addPath(currentDir);
		try {
			listDirectory(currentDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearCheckedStates();
	}
	
	// 初始化目录导航条
	private void initPathBar(){
		pathBar = new LocationBarView(this, pathContainer, pathScrollView, fileList);
		pathBar.setListener(new FileSelectCallback(this));
	}
	
	void addPath(File path){
		pathBar.navigateTo(path);
		fileList.add(path);
	}
	
	// 更新列表显示
	void listDirectory(File folder) {
		// The three lists are emptied and refilled rather than replaced, so the same list objects
		// are reused for every listing.
		if(currentFiles != null){
			currentFiles.clear();
		}
		if(dirs != null){
			dirs.clear();
		}
		if(files != null){
			files.clear();
		}
		currentDir = folder;
		File[] listedFiles = folder.listFiles();
		if(listedFiles != null){   // listFiles may return null
			for(File entry : listedFiles){
				if(entry.isDirectory()){
					dirs.add(entry);
				}else{
					files.add(entry);
				}
			}
		}
		// Sorting separately and then appending keeps all folders above all files: folder A with
		// files b.txt and a.txt gives [A, a.txt, b.txt].
		Collections.sort(dirs, fileComparator);
		Collections.sort(files, fileComparator);
		currentFiles.addAll(dirs);
		currentFiles.addAll(files);
		// A new adapter is built for each listing; its constructor resets checkedStates over the
		// new currentFiles, which must already be filled.
		fileAdapter = new FileAdapter();
		fileListView.setAdapter(fileAdapter);
		if(scrollPending){
			fileListView.smoothScrollToPosition(scrollPosition);
			scrollPosition = 0;
			scrollPending = false;
		}
		
	}
	
    // 返回所对应的目录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// At rootDir the activity closes; otherwise the parent folder is listed and the last
    		// path bar entry is removed. Every key, back or not, is reported as handled.
    		if(currentDir.getPath().equals(rootDir.getPath())){
    			finish();
    		}else{
    			currentDir = currentDir.getParentFile();
    			scrollPending = true;
    			pathBar.removeTrailing();
    			try {
					listDirectory(currentDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			
    		}
    	}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendfile_path_ok:
			if(selectedPaths != null){
				selectedPaths.clear();
			}
			// Walks every row; unboxing get(i) relies on clearCheckedStates having put an entry
			// for each position.
			for(int i = 0; i < currentFiles.size(); i++){
				if(getCheckedStates().get(i)){
					// One ticked folder cancels the whole send: a toast shows, the listing is
					// rebuilt (which clears all ticks) and nothing reaches the chat screen.
					if(!currentFiles.get(i).isFile()){
						ToastUtil.showToast(this,
								getString(R.string.gp_toast_cant_sendfolder));
						try {
							listDirectory(currentDir);
							clearCheckedStates();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// 选中了文件夹时不发送
						return;
					}
					selectedPaths.add(currentFiles.get(i).getPath());
				}
			}
			// Only entries whose isFile is true reach this list, and it may be empty when nothing
			// is ticked.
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
	
	// Serves currentFiles to the list view, using position as both the item ID and the
	// checkedStates key.
	class FileAdapter extends BaseAdapter{
		
		public FileAdapter(){
			clearCheckedStates();
		}
		
		@Override
		public int getCount() {
			return currentFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return currentFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FileViewHolder holder;
			if(view == null){
				holder = new FileViewHolder();
				view = View.inflate(SendLocalFileActivity.this, R.layout.item_pop, null);
				holder.checkBox = (CheckBox) view.findViewById(R.id.ckmore_item_check);
				holder.icon = (ImageView) view.findViewById(R.id.ckmore_item_iv);
				holder.nameText = (TextView) view.findViewById(R.id.ckmore_item_tv);
				holder.timeText = (TextView) view.findViewById(R.id.ckmore_item_time);
				holder.sizeText = (TextView) view.findViewById(R.id.ckmore_item_size);
				view.setTag(holder);
			}else{
				holder = (FileViewHolder) view.getTag();
			}
			
			// A fresh listener on each bind ties a recycled check box to this row's position
			// before its saved state is restored.
			holder.checkBox.setOnCheckedChangeListener(new LocalFileCheckListener(this, holder, position));
			
			try{
				holder.checkBox.setChecked(getCheckedStates().get(position));
			}catch(Exception e){
				e.printStackTrace();
			}
			
			File file = currentFiles.get(position);
			
			// Anything that is not a regular file is shown with the folder icon and its date, but
			// with an empty size.
			if (!file.isFile()) {
				holder.icon.setImageResource(R.drawable.folder);
				try{
					holder.timeText.setText(DateFormatter.formatDateTime(file.lastModified()));
				}catch(Exception e){
					e.printStackTrace();
				}
				holder.sizeText.setText("");
			}else{
				try{
					holder.timeText.setText(DateFormatter.formatDateTime(file.lastModified()));
					holder.sizeText.setText(FormatUtil.formatSize(file.length()));
				}catch(Exception e){
					e.printStackTrace();
				}
				String fileName = file.getName();
				int extIndex = fileName.lastIndexOf(".");

				// The lowercased extension picks a drawable named file_<ext>, so "IMG.JPG" gives
				// "jpg" and looks up file_jpg. A thumbnail is tried only when such a drawable
				// exists, and that drawable is the fallback when loadImage returns null. Names
				// without a dot, or with no matching drawable, get file_default.
				if (extIndex != -1) {
					String ext = fileName.substring(extIndex + 1).toLowerCase();
					try{
						int resId = getResources().getIdentifier("file_" + ext, "drawable", getPackageName());
						if(resId > 0){
							if(imageExtensions.contains(ext)){
								Bitmap bmp = thumbnailLoader.loadImage(this, file.getPath(), true);
								if(bmp != null){
									holder.icon.setImageBitmap(bmp);
								}else{
									holder.icon.setImageResource(resId);
								}
							}else if(videoExtensions.contains(ext)){
								Bitmap bmp = thumbnailLoader.loadImage(this, file.getPath(), false);
								if(bmp != null){
									holder.icon.setImageBitmap(bmp);
								}else{
									holder.icon.setImageResource(resId);
								}
							}else{
								holder.icon.setImageResource(resId);
							}
						}else{
							holder.icon.setImageResource(R.drawable.file_default);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					holder.icon.setImageResource(R.drawable.file_default);
				}
			}
			try{
				holder.nameText.setText(file.getName());
			}catch(Exception e){
				e.printStackTrace();
			}
			return view;
		}
		
		
	}
	
	// Puts false for every current position; keys beyond currentFiles.size() left from a longer
	// earlier listing keep their old values.
	public void clearCheckedStates() {
		for (int i = 0; i < currentFiles.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}

	class FileViewHolder{
		TextView timeText;
		TextView sizeText;
		TextView nameText;
		CheckBox checkBox;
		ImageView icon;
	}
	
	// Orders files by name using a collator for Locale.CHINA and folds its result to -1, 0 or 1,
	// so equal names give 0.
	private class FileNameComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByName((File)lhs, (File)rhs);
		}
		
		public int compareByName(File file1, File file2){
			String name1 = file1.getName();
			String name2 = file2.getName();
			Collator collator = Collator.getInstance(Locale.CHINA);
			if(collator.compare(name1, name2) < 0){
				return -1;
			}else if(collator.compare(name1, name2) > 0){
				return 1;
			}else{
				return 0;
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The thumbnail cache is cleared only when cacheSize() reports more than 10; smaller
		// caches are kept when the activity ends.
		if(thumbnailLoader != null && thumbnailLoader.cacheSize() > 10){
			try{
				thumbnailLoader.clearCache();
			}catch(Exception e){
				e.printStackTrace();
			}
			System.gc();
		}
	}
}
