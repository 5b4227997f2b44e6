/*
 * Shows the transfer screen as three tabs, for uploads, downloads and completed transfers, and
 * switches list visibility, header layouts, bottom bar and edit controls for each tab. Upload and
 * download rows come from static lists in GlobalState (shareItems, remoteFiles, and selectedItems
 * for failed uploads), while completed rows are Fragment_list.cachedFiles wrapped into fileItems,
 * one list shared by the normal and the multi-select adapter. onCreateView must run first to
 * inflate rootView, then onActivityCreated builds the views and publishes the static instance.
 * showCompleteTab creates the completed adapters, so the select popup and refreshAdapters depend
 * on it having run.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.CompletedFilesAdapter;
import com.example.zerocloud.adapter.DownloadListAdapter;
import com.example.zerocloud.adapter.PopupFileAdapter;
import com.example.zerocloud.adapter.UploadAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.data.TaskHolder;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.crypto.FileEncryptor;
import com.example.zerocloud.utils.imageloader.BitmapLoader;
import com.example.zerocloud.utils.imageloader.ImageLoader;
import com.example.zerocloud.view.GifView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 传输列表：上传、下载和已完成三个列表
 * */
public class Fragment_translate extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout uploadTopLayout;
	private GifView uploadGif;
	private ListView uploadList;

	private RelativeLayout downloadTopLayout;
	private GifView downloadGif;
	private ListView downloadList;

	private RelativeLayout bottomBar;
	private Button gotoFileButton;
	private TextView hintText;
	private Button downloadTabButton;//下载Tab 

	private Button uploadTabButton;//上传Tab

	private Button completeTabButton;//完成Tab
	private XListView completeList;
	private ImageView moreImage;
	private TextView editText;
	private TextView deleteText;

	private View bottomPopupView;
	private PopupWindow bottomPopupWindow;
	private View topPopupView;
	private PopupWindow topPopupWindow;

	private TextView selectAllText;
	private TextView cancelText;
	private Button deleteButton;

	/**
	 * Display rows for the completed tab; both completed adapters are built on this same list
	 * object, so it is refilled in place rather than reassigned.
	 */
	public List<TaskHolder> fileItems;
	DownloadListAdapter downloadAdapter;//下载适配器

	UploadAdapter uploadAdapter;//上传适配器
	CompletedFilesAdapter completeAdapter;//完成列表适配器
	PopupFileAdapter completeSelectAdapter;
	ProtocolClient accountInfo;
	private BitmapLoader uploadItemHolder;
	private ImageLoader downloadItemHolder;
	public static  Fragment_translate instance;

	/**
	 * Holds only TAB_UPLOAD or TAB_DOWNLOAD; the completed tab leaves it unchanged, so the
	 * goto-file button acts on whichever of the two was shown last.
	 */
	private int currentTab;
	// 上传列表或者下载列表
	public boolean isUploadTab = false;
	public boolean isDownloadTab = false;
	private final int TAB_UPLOAD = 0;
	private final int TAB_DOWNLOAD = 1;
	/**
	 * True between showSelectPopup and dismissSelectPopup; it picks which adapter refreshAdapters
	 * notifies and whether tab clicks and the more button close the popup.
	 */
	boolean popupShowing = false;
	long lastUpdateTime;
	/**
	 * Drives the select-all toggle label; showSelectPopup resets it to false, so each popup opens
	 * with nothing selected.
	 */
	private boolean allSelected = false;
	static int selectedCount = 0;
	private ModifiedTimeComparator comparator = null;

	boolean downloadEditMode = false;
	boolean uploadEditMode = false;


	public Fragment_translate() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews reads rootView, which onCreateView has already inflated by this point in the
		// fragment lifecycle.
		initViews();
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_transfer, null);
		rootView.setFocusable(true);
		// Lets the root view take focus in touch mode so keyListener can receive key events.
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);
		return rootView;
	}

	private void initViews() {
		accountInfo = UILApplication.getInstance().sessionConfig;
		fileItems = new ArrayList<TaskHolder>();

		uploadItemHolder = new BitmapLoader();
		downloadItemHolder = new ImageLoader();

		moreImage = (ImageView) rootView.findViewById(R.id.transfer_kmore);
		editText = (TextView) rootView.findViewById(R.id.transfer_edit);
		deleteText = (TextView) rootView.findViewById(R.id.transfer_delete);

		bottomBar = (RelativeLayout) rootView.findViewById(R.id.trans_down_btn);
		gotoFileButton = (Button) rootView.findViewById(R.id.trans_gotofile);
		hintText = (TextView) rootView.findViewById(R.id.trans_tv);

		downloadTabButton = (Button) rootView.findViewById(R.id.trans_down_iv);
		uploadTabButton = (Button) rootView.findViewById(R.id.trans_up_iv);
		completeTabButton = (Button) rootView.findViewById(R.id.trans_com_iv);
		completeList = (XListView) rootView.findViewById(R.id.lv_complete);

		uploadTopLayout = (RelativeLayout) rootView.findViewById(R.id.trans_fl_up);
		uploadGif = (GifView) rootView.findViewById(R.id.trans_gifview_up);
		uploadList = (ListView) rootView.findViewById(R.id.lv_upload);

		downloadTopLayout = (RelativeLayout) rootView.findViewById(R.id.trans_fl_down);
		downloadGif = (GifView) rootView.findViewById(R.id.trans_gifview_down);
		downloadList = (ListView) rootView.findViewById(R.id.lv_download);

		moreImage.setOnClickListener(this);
		uploadTabButton.setOnClickListener(this);
		completeTabButton.setOnClickListener(this);
		downloadTabButton.setOnClickListener(this);
		gotoFileButton.setOnClickListener(this);

		editText.setOnClickListener(this);
		deleteText.setOnClickListener(this);

		uploadGif.setMovieResource(R.drawable.gif_up);
		downloadGif.setMovieResource(R.drawable.gif_down);

		// The upload adapter is requested with flag true and the download adapter with flag false,
		// each passed one of the two image loaders created above.
		uploadAdapter = (UploadAdapter) BaseActivity.currentInstance.getAdapter(
				getActivity(), true, downloadItemHolder);
		uploadList.setAdapter(uploadAdapter);

		downloadAdapter = (DownloadListAdapter) BaseActivity.currentInstance.getAdapter(
				getActivity(), false, uploadItemHolder);
		downloadList.setAdapter(downloadAdapter);
		downloadList.setOnItemClickListener(new TranslateDeleteClickListener(this));

		// Must follow the adapter setup, since it adds failed uploads to uploadAdapter. The two
		// tab calls that follow leave the upload tab showing.
		loadUnuploaded();
		showDownloadTab();
		showUploadTab();

		// The popup content views are inflated once here; each showSelectPopup wraps the same
		// views in new PopupWindow objects.
		topPopupView = View.inflate(getActivity(), R.layout.popwin_com_top,
				null);
		selectAllText = (TextView) topPopupView
				.findViewById(R.id.pop_top_all);
		cancelText = (TextView) topPopupView
				.findViewById(R.id.pop_top_cancel);
		selectAllText.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		bottomPopupView = View.inflate(getActivity(),
				R.layout.popwin_com_down, null);
		deleteButton = (Button) bottomPopupView
				.findViewById(R.id.popwin_com_down_del);
		deleteButton.setOnClickListener(this);

	}
	public void showSelectPopup() {
		// New windows are created on every call, and the fields keep only the latest pair, which
		// is the pair dismissSelectPopup closes.
		topPopupWindow = new PopupWindow(topPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomPopupWindow = new PopupWindow(bottomPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		topPopupWindow.showAtLocation(getView(),
				Gravity.TOP, 0, BaseActivity.currentInstance.getStatusBarHeight());
		bottomPopupWindow.showAtLocation(getView(),
				Gravity.BOTTOM, 0, 0);
		popupShowing = true;
		// completeSelectAdapter is created in showCompleteTab; the more button that calls this is
		// visible only on the completed tab, after that method has run.
		completeSelectAdapter.deselectAll();
		allSelected = false;
		selectAllText.setText(getActivity().getString(R.string.gp_selectall));
		completeList.setAdapter(completeSelectAdapter);

	}

	public void dismissSelectPopup() {
		if (topPopupWindow != null) {
			topPopupWindow.dismiss();
		}
		if (bottomPopupWindow != null) {
			bottomPopupWindow.dismiss();
		}
		allSelected = true;
		popupShowing = false;
		// Swaps the normal adapter back onto the completed list and restores its item click
		// handling.
		showCompleteList();
	}

	private void showCompleteList() {
		completeList.setAdapter(completeAdapter);
		completeList.setOnItemClickListener(new TranslateResultClickListener(this));
	}

	public void refreshUploadList() {
		// Leaves upload edit mode and shows the app_cancel label. The edit control is hidden when
		// there are no uploads and no downloads; the top layout is hidden when both the shared
		// items and the adapter rows are empty, otherwise only the animation is hidden. The bottom
		// bar shows only when the adapter has no rows.
		uploadEditMode = false;
		uploadAdapter.setCancelable(uploadEditMode);
		editText.setText(getActivity()
				.getString(R.string.app_cancel));
		if (GlobalState.shareItems.size() == 0&&  GlobalState.remoteFiles.size() == 0) {
			setEditVisibility(View.GONE);
		}
		if (GlobalState.shareItems.size() == 0 &&  uploadAdapter.getItems().size() == 0) {
			uploadTopLayout.setVisibility(View.GONE);
		} else {
			uploadGif.setVisibility(View.GONE);
		}
		uploadAdapter.notifyDataSetChanged();
		if (uploadAdapter.getItems().size() != 0) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}
	public void enterDownloadEditMode() {
		// Sets downloadEditMode to false and passes that to setShowProgress, then hides the edit
		// control and the top layout when no downloads remain; the bottom bar shows only when
		// remoteFiles is empty.
		downloadEditMode = false;
		downloadAdapter.setShowProgress(downloadEditMode);
		editText.setText(getActivity().getString(R.string.app_cancel));
		if (GlobalState.shareItems.size() == 0&&  GlobalState.remoteFiles.size() == 0) {
			setEditVisibility(View.GONE);
		}
		if (GlobalState.remoteFiles.size()==0) {
			downloadTopLayout.setVisibility(View.GONE);
		}
		downloadAdapter.notifyDataSetChanged();
		if (GlobalState.remoteFiles.size() != 0) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	public void refreshCompleteList() {
		showCompleteTab();
		completeAdapter.notifyDataSetChanged();
	}

	public void addDownloadItems(List<FileEntry> enties) {
		// Appends the entries after any existing downloads, then redraws the tab and asks the
		// adapter to resume downloading.
		GlobalState.remoteFiles.addAll(GlobalState.remoteFiles.size(), enties);
		showDownloadTab();
		downloadAdapter.resumeDownload();
	}

	public void addUploadItems(List<ShareItem> files) {
		// When no uploads exist, a header row is added first, so new items go at adapter position
		// 1. Otherwise they go after the header and the existing items: with 3 items queued, at
		// position 4. The adapter insert uses shareItems.size() before addAll, so the order of
		// these two calls matters.
		if (GlobalState.shareItems.size() == 0) {
			uploadAdapter.addUploadingHeader();
			uploadAdapter.insertItems(1, files);
			GlobalState.shareItems.addAll(files);
		} else {
			uploadAdapter.insertItems(GlobalState.shareItems.size() + 1, files);
			GlobalState.shareItems.addAll(GlobalState.shareItems.size(), files);
		}
		showUploadTab();
		uploadAdapter.resume();

	}

	public void setEditVisibility(int vis) {
		editText.setVisibility(vis);
		// Showing the edit control also hides the delete control, turns off upload delete mode and
		// resets its label to gp_edit. Hiding it shows the delete control only when failed uploads
		// exist in GlobalState.selectedItems.
		if (vis == View.VISIBLE) {
			deleteText.setVisibility(View.GONE);
			uploadAdapter.setDeleteMode(false);
			deleteText.setText(getActivity().getString(R.string.gp_edit));
		} else if (GlobalState.selectedItems.size() != 0) {
			deleteText.setVisibility(View.VISIBLE);
		} else {
			deleteText.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi") public void showDownloadTab() {
		hintText.setText(getActivity().getString(R.string.gp_transfer_hint));
		gotoFileButton.setText(getActivity()
				.getString(R.string.gp_transfer_todownload));
		currentTab = TAB_DOWNLOAD;
		moreImage.setVisibility(View.GONE);
		// Edit label reads gp_back while in download edit mode and app_cancel otherwise; with no
		// downloads the edit control is hidden.
		if (GlobalState.remoteFiles.size() > 0) {
			setEditVisibility(View.VISIBLE);
			if (downloadEditMode) {
				editText.setText(getActivity()
						.getString(R.string.gp_back));
			} else {
				editText.setText(getActivity().getString(
						R.string.app_cancel));
			}
		} else {
			setEditVisibility(View.GONE);
		}

		completeTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_right));
		downloadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_center_p));
		uploadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_left));
		completeTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		downloadTabButton.setTextColor(getResources().getColor(
				R.color.gp_blue_bg));
		uploadTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));

		// With downloads queued the header layout is shown and the bottom bar with its hint is
		// hidden; with none, only the bottom bar is shown.
		if (GlobalState.remoteFiles.size() != 0) {
			downloadTopLayout.setVisibility(View.VISIBLE);
			completeList.setVisibility(View.GONE);
			uploadTopLayout.setVisibility(View.GONE);

			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			downloadTopLayout.setVisibility(View.GONE);
			completeList.setVisibility(View.GONE);
			uploadTopLayout.setVisibility(View.GONE);
		}
		uploadList.setVisibility(View.GONE);
		downloadList.setVisibility(View.VISIBLE);
		deleteText.setVisibility(View.GONE);
		isDownloadTab = true;
		downloadAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi") public void showUploadTab() {
		hintText.setText(getActivity().getString(
				R.string.gp_text_fragmenttrans_hints));
		gotoFileButton.setText(getActivity().getString(
				R.string.gp_text_fragmenttrans_toupload));
		currentTab = TAB_UPLOAD;
		// Same label rule as the download tab, using uploadEditMode and the shared upload items.
		if (GlobalState.shareItems.size() > 0) {
			setEditVisibility(View.VISIBLE);
			if (uploadEditMode) {
				editText.setText(getActivity()
						.getString(R.string.gp_back));
			} else {
				editText.setText(getActivity().getString(
						R.string.app_cancel));
			}
		} else {
			setEditVisibility(View.GONE);
		}
		moreImage.setVisibility(View.GONE);
		completeTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_right));
		downloadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_center));
		uploadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_left_p));
		completeTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		downloadTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		uploadTabButton.setTextColor(getResources().getColor(
				R.color.gp_blue_bg));

		// With active uploads, the header and its animation show and the bottom bar hides. With no
		// active uploads but failed rows in the adapter, the header shows without the animation
		// and the bottom bar also shows; with neither, only the bottom bar shows.
		if (GlobalState.shareItems.size() != 0) {
			downloadTopLayout.setVisibility(View.GONE);
			completeList.setVisibility(View.GONE);
			uploadGif.setVisibility(View.VISIBLE);
			uploadTopLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		} else {
			if (uploadAdapter.getItems().size() == 0) {
				uploadTopLayout.setVisibility(View.GONE);
				downloadTopLayout.setVisibility(View.GONE);
				completeList.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				uploadTopLayout.setVisibility(View.VISIBLE);
				uploadGif.setVisibility(View.GONE);
				downloadTopLayout.setVisibility(View.GONE);
				completeList.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		uploadList.setVisibility(View.VISIBLE);
		downloadList.setVisibility(View.GONE);
		isUploadTab = true;
		uploadAdapter.notifyDataSetChanged();
	}
	public void setGifVisibility(int vis) {
		// Sets visibility only when it differs from the current value.
		if (uploadGif.getVisibility()!=vis) {
			uploadGif.setVisibility(vis);
		}
	}
	@SuppressLint("NewApi") public void showCompleteTab() {
		// Rebuilds fileItems first so the adapters created or reattached below see the current
		// cached files.
		buildDisplayList();
		setEditVisibility(View.GONE);
		// Both completed adapters are created once, on the first visit to this tab, and reused
		// afterwards.
		if (completeAdapter == null) {
			completeAdapter = new CompletedFilesAdapter(getActivity(),
					fileItems, uploadItemHolder, loadingDialog);
		}
		if (completeSelectAdapter == null) {
			completeSelectAdapter = new PopupFileAdapter(getActivity(),
					fileItems, uploadItemHolder);
		}
		completeList.setAdapter(completeAdapter);

		// The more button, which opens the select popup, is shown only on this tab; the other tab
		// methods hide it.
		moreImage.setVisibility(View.VISIBLE);
		completeTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_right_p));
		downloadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_center));
		uploadTabButton.setBackground(getResources().getDrawable(
				R.drawable.rbutton_trans_left));
		completeTabButton.setTextColor(getResources().getColor(
				R.color.gp_blue_bg));
		downloadTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));
		uploadTabButton.setTextColor(getResources().getColor(
				R.color.textgrey));

		downloadList.setVisibility(View.GONE);
		completeList.setVisibility(View.VISIBLE);
		uploadList.setVisibility(View.GONE);
		downloadTopLayout.setVisibility(View.GONE);
		uploadTopLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
		completeList.setOnItemClickListener(new TranslateHistoryClickListener(this));
		completeList.setXListViewListener(new TranslateRefreshListener(this));
	}
	public void buildDisplayList() {
		// Clears and refills the existing list instead of replacing it, so both adapters holding a
		// reference to fileItems stay in sync. Each row starts with the false flag.
		fileItems.clear();
		for (TransferTask file : Fragment_list.cachedFiles) {
			fileItems.add(new TaskHolder(file, false));
		}
	}
	public void sortAndRefresh() {
		try {
			// The comparator is created lazily and kept for later calls.
			if (comparator == null) {
				comparator = new ModifiedTimeComparator();
			}
			// Reloads completed files for the current account with 0L as the second argument. If
			// this throws, cachedFiles keeps its previous contents and the refresh below still
			// runs.
			Fragment_list.cachedFiles = UILApplication.database
					.getNetFilesByUser(accountInfo.getAccount().id, 0L);
			try {
				// Sorts newest first by file modification time; a sort failure is printed and the
				// loaded order is kept.
				Collections.sort(Fragment_list.cachedFiles, comparator);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		refreshAdapters();
		updateRefreshTime();
	}
	public void refreshAdapters() {
		// Notifies whichever adapter is attached to the list: the selection adapter while the
		// popup is open, otherwise the normal one. Both must already exist, which showCompleteTab
		// ensures.
		buildDisplayList();
		if (popupShowing) {
			completeSelectAdapter.notifyDataSetChanged();
		} else {
			completeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transfer_kmore:
			if (popupShowing) {
				dismissSelectPopup();
			} else {
				showSelectPopup();
			}
			break;
		case R.id.transfer_edit:
			// Toggles edit mode only for the list that is visible; on the completed tab neither
			// list is visible and the click does nothing.
			if (uploadList.getVisibility() == View.VISIBLE) {
				if (uploadEditMode) {
					uploadEditMode = false;
					editText.setText(getActivity()
							.getString(R.string.app_cancel));
				} else {
					uploadEditMode = true;
					editText.setText(getActivity()
							.getString(R.string.gp_back));
				}
				uploadAdapter.setCancelable(uploadEditMode);
				uploadAdapter.notifyDataSetChanged();
			} else if (downloadList.getVisibility() == View.VISIBLE) {
				if (downloadEditMode) {
					downloadEditMode = false;
					editText.setText(getActivity()
							.getString(R.string.app_cancel));
				} else {
					downloadEditMode = true;
					editText.setText(getActivity()
							.getString(R.string.gp_back));
				}
				downloadAdapter.setShowProgress(downloadEditMode);
				downloadAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.transfer_delete:
			// Toggles upload delete mode, with the label showing app_cancel while delete mode is
			// on and gp_edit while it is off.
			if (uploadAdapter.isDeleteMode()) {
				deleteText.setText(getActivity().getString(R.string.gp_edit));
				uploadAdapter.setDeleteMode(false);
			} else {
				deleteText.setText(getActivity().getString(R.string.app_cancel));
				uploadAdapter.setDeleteMode(true);
			}
			break;
		case R.id.trans_up_iv:
			showUploadTab();
			if (popupShowing) {
				dismissSelectPopup();
			}
			break;
		case R.id.trans_down_iv:
			showDownloadTab();
			if (popupShowing) {
				dismissSelectPopup();
			}
			break;
		case R.id.trans_com_iv:
			// Resets the static selection count each time the completed tab is opened.
			selectedCount = 0;
			showCompleteTab();
			if (popupShowing) {
				dismissSelectPopup();
			}
			break;
		case R.id.trans_gotofile:
			// Upload tab leads to page 1, otherwise page 0; on the completed tab currentTab still
			// holds the last upload or download tab.
			if (currentTab == TAB_UPLOAD) {
				MainActivity.setCurrentPage(1);
			} else {
				MainActivity.setCurrentPage(0);
			}
			break;
		case R.id.popwin_com_down_del:
			loadingDialog.setMessage("正在删除...");
			loadingDialog.show();
			// Deletes each row whose isPaused() returns true. The loop runs from the end because
			// deleteItem removes rows from fileItems: removing index 2 of 3 leaves indices 0 and 1
			// in place for the next steps.
			for (int a = fileItems.size() - 1; a >= 0; a--) {
				if (fileItems.get(a).isPaused()) {
					deleteItem(fileItems.get(a));
				}
			}

			selectAllText.setText(getActivity()
					.getString(R.string.gp_selectall));

			dismissSelectPopup();
			loadingDialog.dismiss();
			// After deletion the file list fragment re-sorts its local files and hides its
			// operation menu, and the completed adapter is redrawn.
			Fragment_list.instance.sortLocalFiles();
			Fragment_list.instance.hideOperationMenu();
			completeAdapter.notifyDataSetChanged();
			break;
		case R.id.pop_top_cancel:
			dismissSelectPopup(); 
			break;
		case R.id.pop_top_all:
			// Toggles between selecting and clearing every row in the popup adapter and flips the
			// label to match.
			if (allSelected) {
				allSelected = false;
				selectAllText.setText(getActivity()
						.getString(R.string.gp_selectall));
				completeSelectAdapter.deselectAll();

			} else {
				allSelected = true;
				selectAllText.setText(getActivity()
						.getString(R.string.gp_selectnone));
				completeSelectAdapter.selectAll();

			}
			break;

		default:
			break;
		}

	}
	private void deleteItem(TaskHolder item) {
		File f = new File(item.getTask().getUrl());
		// When the local file exists, the database row is removed only if the file delete
		// succeeds, but the display row is removed either way. When the file is already gone, only
		// the database row and the display row are removed. Each step prints and swallows its own
		// exception, so one failure does not stop the next.
		if (f.exists()) {
			try {
				boolean result = f.delete();
				if (result) {
					UILApplication.database.deleteNetFile(
							UILApplication.getInstance().sessionConfig
							.getAccount().id, item.getTask()
							.getPosition());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.fileItems.remove(item);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				UILApplication.database.deleteNetFile(
						UILApplication.getInstance().sessionConfig
						.getAccount().id, item.getTask()
						.getPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				this.fileItems.remove(item);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Created when the fragment is constructed, so it is ready before onCreateView attaches it.
	 */
	View.OnKeyListener keyListener = new TranslateBackKeyListener(this);

	public void openFile(boolean secret, TransferTask file) {
		// For secret files with status 1, the file is decrypted with the account session first,
		// added to pendingTasks and only then opened; if decryption fails, a warning is logged and
		// nothing opens. Other secret files open directly. Any exception in this branch is printed
		// and swallowed.
		if (secret) {
			try {
				if (file != null && file.getStatus() == 1) {
					if (FileEncryptor.decrypt(file, this.accountInfo)) {
						UILApplication.pendingTasks.add(file);
						FileOpener.open(getActivity(),
								new File(file.getUrl()));
					} else {
						Logger.logWarn("fragmentlist", "解密失败");
					}
				} else {
					FileOpener.open(getActivity(),
							new File(file.getUrl()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			FileOpener.open(getActivity(), new File(file.getUrl()));
		}

	}

	private void loadUnuploaded() {
		// Replaces GlobalState.selectedItems with the account's failed uploads from the database;
		// the footer row is added before those items only when at least one exists.
		GlobalState.selectedItems = UILApplication.database.getFailedFiles(accountInfo
				.getAccount().id);
		Logger.logDebug("unUpload", "数量-"
				+ GlobalState.selectedItems.size());
		if (GlobalState.selectedItems.size() != 0) {
			uploadAdapter.addUnuploadedFooter();
			uploadAdapter.addItems(GlobalState.selectedItems);
		}
	}
	public void openChoicePath() {
		Intent i = new Intent(getActivity(),
				ChoicePathActivity.class);
		// Request code 2 is handled in onActivityResult by applying the chosen folder to failed
		// uploads.
		startActivityForResult(i, 2);
	}
	public void openChoiceServer() {
		Intent i = new Intent(getActivity(),
				ChoiceServerActivity.class);
		// Request code 3 is handled in onActivityResult; only result code 2 has an effect there.
		startActivityForResult(i, 3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {

				// Stays 0 if the chosen folder cannot be read, and the items below are then
				// stored with folder 0.
				long folderId = 0;
				try {
					folderId = ChoicePathActivity.selectedFolder.folderId;
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (ShareItem item : GlobalState.selectedItems) {
					// Only items marked with the NO_FOLDER code get the chosen folder (the folder
					// itself: the upload reads its id). Their count is reset to 0 and the change is
					// stored.
					if (item.count == ResultCode.NO_FOLDER
							.getCode()) {
						item.count = 0;
						item.setType(ChoicePathActivity.selectedFolder);
						UILApplication.database.updateFailedFileTarget(item.getSize(),
								0, folderId);
					}
				}
				uploadAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 3 && resultCode == 2) {
			uploadAdapter.resetPending();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Orders TransferTask entries by the last-modified time of their local file, newest first. The
	 * results are kept in instance fields between calls.
	 */
	public class ModifiedTimeComparator implements Comparator {
		int res;
		long modifiedA = 0;
		long modifiedB = 0;
		Collator collator;

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareFiles((TransferTask) lhs,
					(TransferTask) rhs);
		}

		public int compareFiles(TransferTask object1,
				TransferTask object2) {
			try {
				// File.lastModified returns 0 for a missing file, so such entries sort after the
				// existing ones.
				modifiedA = (new File(object1.getUrl())).lastModified();
				modifiedB = (new File(object2.getUrl())).lastModified();
			} catch (Exception e) {
				e.printStackTrace();
				res = 1;
			}
			if (collator == null) {
				collator = Collator.getInstance(Locale.CHINA);
			}
			// Larger time comes first: with A at 2000 and B at 1000 the result is -1, placing A
			// before B; equal times give 0.
			if (modifiedA > modifiedB) {
				res = -1;
			} else if (modifiedA < modifiedB) {
				res = 1;
			} else {
				res = 0;
			}
			return res;
		}
	}
	private void updateRefreshTime() {
		// Ends the pull-to-refresh state of the completed list and shows the current time as the
		// last refresh time.
		completeList.stopRefresh();
		long currentTime = System.currentTimeMillis();
		String str = DateFormatter.formatDateTime(currentTime);
		completeList.setRefreshTime(str);
	}
}
