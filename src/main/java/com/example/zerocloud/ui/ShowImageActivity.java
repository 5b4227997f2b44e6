/*
 * Lets the user pick images from a list of paths passed in the "data" extra and queue the picked
 * ones for upload. initImageUploadViews creates an unselected Tagged entry for each path and feeds
 * them to the grid through TransferListAdapter. When the stored ask flag is 2, it also resolves
 * the stored set of part indexes into fileArray. collectCheckedImages turns each selected entry
 * into a ShareItem aimed at ChoicePathActivity.selectedFolder and carrying fileArray.
 * startImageUpload shows the loading dialog and queues ShowImageUploadCallback on
 * connectionThread. A result of 2 for request 0 swaps in the session's parts before uploading.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.TransferListAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.data.Tagged;
import com.example.zerocloud.ui.ImageShow.ImageSwitchActivity;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 上传图片
 * 
 */
public class ShowImageActivity extends BaseActivity {
	/**
	 * Static, so it refers to the view of the most recently created instance.
	 */
	public static TextView currPathView;

	/**
	 * Parts the upload is spread over. It is filled only in mode 2 or after request 0 returns 2,
	 * and stays null otherwise.
	 */
	FilePart[] fileArray;
	List<Tagged> imageItems;
	private LinearLayout selectLayout;
	private GridView gridView;
	public ArrayList<ShareItem> selectedFiles;
	private CheckBox compressCheckBox;

	List<String> imageNames;
	ImageLoader uploadTask;
	private PrefStore prefs;
	ProtocolClient appData;
	private Button uploadingButton;
	TransferListAdapter adapter;
	Button selectAllButton;
	boolean started = false;
	int scrollPosition = 0;// 滚动高度
	int visibleCount = 0;// 当前可视条目
	int mode = 1;// 记录servers的个数是单服还是多服 1单服 2多服

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		super.onCreate(arg0);
		setContentView(R.layout.show_image_activity);
		UILApplication.loginState = 1;
		initImageUploadViews();
	}

	private List<String> pathList;
	TextView moreButton;

	private void initImageUploadViews() {

		appData = UILApplication.getInstance().sessionConfig;
		Intent intent = getIntent();
		pathList = intent.getStringArrayListExtra("data");

		uploadTask = new ImageLoader();
		// Resets the loader's counter so each screen starts from 0.
		uploadTask.count = 0;
		prefs = UILApplication.dataManager;
		mode = prefs.getAskFlag();
		// In mode 2 a missing stored set for this user drops back to mode 1 and rewrites the
		// stored flag. Otherwise each string in the set is parsed with Long.valueOf, which throws
		// on non-numeric text. The matching part is placed in fileArray in the set's iteration
		// order.
		if (mode == 2) {
			Set<String> set = prefs.getStringSet(String.valueOf(appData.getClient().userId));
			if (set == null) {
				prefs.setAskFlag(1);
				mode = 1;
			} else {
				fileArray = new FilePart[set.size()];
				int k = 0;
				for (String string : set) {
					long fileIndex = Long.valueOf(string);
					FilePart filePart = appData.getFilePart(fileIndex);
					fileArray[k] = filePart;
					k++;
				}
			}
		}
		imageItems = new ArrayList<Tagged>();
		imageNames = new ArrayList<String>();
		for (int i = 0; i < pathList.size(); i++) {
			Tagged image = new Tagged(pathList.get(i), false);// (图片路径，是否选中)，
			// 初始化，若中间有选中或者取消，根据flag更改状态
			imageItems.add(image);
		}
		compressCheckBox = (CheckBox) findViewById(R.id.isNeedCompress);
		selectLayout = (LinearLayout) findViewById(R.id.ll_xuanzes);
		currPathView = (TextView) findViewById(R.id.currPath);
		moreButton = (TextView) findViewById(R.id.show_image_ckmore);
		gridView = (GridView) findViewById(R.id.child_grid);
		selectAllButton = (Button) findViewById(R.id.image_View);
		adapter = new TransferListAdapter(this, imageItems, uploadTask);
		// visibleCount is capped at 15, so 40 images give 15 and 8 images give 8.
		if (imageItems.size() > 15) {
			visibleCount = 15;
		} else {
			visibleCount = imageItems.size();
		}
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new ShowImageScrollListener(this));
		uploadingButton = (Button) findViewById(R.id.bt_uploading);
		selectAllButton.setOnClickListener(new ShowImageFinishClickListener(this));
		moreButton.setOnClickListener(new ShowImageSelectAllClickListener(this));
		gridView.setOnItemClickListener(new ShowImageItemClickListener(this));
		// 长按：左右滑动浏览本文件夹的图片
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(ShowImageActivity.this, ImageSwitchActivity.class).putStringArrayListExtra("filePath",
						new ArrayList<String>(pathList)).putExtra("currPath", pathList.get(position)));
				return true;
			}
		});
		uploadingButton.setOnClickListener(new ShowImageBottomClickListener(this));
		selectLayout.setOnClickListener(new ShowImageChoicePathClickListener(this));
	}

	Handler handler = new ShowImageHandler(this);

	/**
	 * Rebuilds selectedFiles on each call, reusing the list after the first time. The compress box
	 * state is passed to setHidden for each selected item. With nothing selected it shows a toast
	 * and returns false.
	 */
	final boolean collectCheckedImages() {
		boolean needHide = compressCheckBox.isChecked();
		boolean canupload = false;
		if (selectedFiles == null) {
			selectedFiles = new ArrayList<ShareItem>();
		} else {
			selectedFiles.clear();
		}
		for (int i = 0; i < imageItems.size(); i++) {
			if (imageItems.get(i).isFlag()) {
				ShareItem shareItem = new ShareItem(imageItems.get(i).getTag(), ChoicePathActivity.selectedFolder);
				shareItem.setExpanded(true);
				shareItem.setHidden(needHide);
				shareItem.setParts(fileArray);
				shareItem.index = 1;
				shareItem.count = 0;
				selectedFiles.add(shareItem);
			}
		}
		if (selectedFiles.size() == 0) {
			ToastUtil.showToast(this, getString(R.string.gp_toast_select_file_first));
		} else {
			canupload = true;
		}
		return canupload;
	}

	final void startImageUpload() {

		// loadingDialog comes from BaseActivity and is shown before the upload task is queued.
		loadingDialog.setMessage(getString(R.string.gp_text_dealfile));
		loadingDialog.show();
		connectionThread.addTask(new ShowImageUploadCallback(this));
	}

	final void applyFilePartsToSelection() {
		// If selectedFiles is still null, the resulting exception is caught and nothing is
		// changed.
		try {
			for (ShareItem item : selectedFiles) {
				item.setParts(fileArray);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the loader's cache and any queued handler messages. System.gc is only a request
		// to the runtime.
		uploadTask.clearCache();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 returning result code 2 is acted on; every other result is ignored.
		if (requestCode == 0) {
			if (resultCode == 2) {
				try {
					fileArray = appData.getFileParts();
					applyFilePartsToSelection();
					startImageUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
