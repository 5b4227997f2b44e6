/*
 * Builds the account settings screen. onCreate wires every row to this activity's onClick, shows
 * the user's avatar, name and id, and queues a space-usage refresh on connectionThread. onClick
 * sends each row to another screen, a popup or a dialog. Request codes 1, 2 and 4 tie the person
 * info, gesture check and buy-space screens back to onActivityResult. Background work and dialog
 * buttons go to helper callback and listener objects that are each given this activity. Fields
 * such as spaceInfo, spaceRequest, exitDialog and handler have package access, so those classes in
 * the same package can reach them.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.SpaceUsage;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.model.UsageRecord;
import com.example.zerocloud.prot.message.PairListResponse;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.message.TotalsResponse;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.buyspace.BuySpaceActivity;
import com.example.zerocloud.ui.func.FunctionActivity;
import com.example.zerocloud.ui.gesture.GestureActivity;
import com.example.zerocloud.ui.graphical.NameSpaceActivity;
import com.example.zerocloud.ui.memo.MemoListActivity;
import com.example.zerocloud.ui.pwdmanager.PwdManagerActivity;
import com.example.zerocloud.ui.safe.SafeActivity;
import com.example.zerocloud.utils.FileOpener;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.view.CircleImageView;
import com.example.zerocloud.view.MyProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity at the start of initSettingViews. Nothing in this class clears it, so
	 * it points at the most recently created SettingActivity.
	 */
	public static SettingActivity instance;
	PopupWindow pwdPopup;
	private View pwdPopupView;
	private Button backButton;
	private LinearLayout personLayout;

	private CircleImageView headImage;
	private TextView nameText;
	private TextView userIdText;
	ProgressBar spaceProgress;
	TextView spaceText;
	private LinearLayout detailLayout;
	/**
	 * Flipped by taps on spaceInfoImage. It is true while detailLayout has been made visible by
	 * showDetailLayout, and false after hideDetailLayout.
	 */
	boolean detailExpanded = false;
	private ImageView spaceInfoImage;

	private LinearLayout useGuideLayout;
	private LinearLayout advancedLayout;
	private LinearLayout memoLayout;
	private LinearLayout defaultPathLayout;
	private LinearLayout contactLayout;
	private LinearLayout buySpaceLayout;
	private TextView restTimeText;
	private LinearLayout pwdSaverLayout;
	private LinearLayout websiteLayout;
	private LinearLayout fileStateLayout;
	private LinearLayout safeLayout;
	private LinearLayout clearCacheLayout;
	private Button exitButton;

	Dialog exitDialog = null;
	private View exitDialogView = null;
	private TextView exitOkView;
	private TextView exitCancelView;
	private ViewGroup.LayoutParams fullLayoutParams = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new SettingHandler(this);
	ProtocolClient appData;
	PopupWindow clearCachePopup;
	private View clearCachePopupView;
	private TextView clearCacheOkView;
	private TextView clearCacheCancelView;

	/**
	 * Filled from appData.getFileClients() once, in initSettingViews.
	 */
	List<FileClient> spaceItems;
	PrefStore prefs;
	/**
	 * Remaining days from the launching intent, or 0 when the extra is absent. showRestDays treats
	 * 0 as nothing to show.
	 */
	int restDays;
	private TextView gestureOption;
	private TextView loginPwdOption;
	private TextView pwdCancelOption;
	private ServerEntryPacket userInfo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting);
		Intent intent = getIntent();
		restDays = intent.getIntExtra("restdays", 0);
		// Must run before showUserProfile, because that method uses headImage, nameText,
		// userIdText and appData, which are set up here.
		initSettingViews();
		showUserProfile();
		// The usage request is queued on connectionThread, so onCreate returns before any result
		// arrives.
		refreshSpaceUsage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Passing null clears every queued message and runnable, so none run against this
			// activity after it is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from PersonInfoActivity. The profile is reloaded whatever result code
		// comes back, so edits made there appear here.
		if (requestCode == 1) {
			showUserProfile();
		} else if (requestCode == 2) {
			// Request 2 is the gesture check started from the password manager row. RESULT_OK
			// opens the manager; any other result falls back to the typed-password dialog.
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(getApplicationContext(), PwdManagerActivity.class));
				applySlideAnimation();
			} else
				showVerifyPwdDialog();
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			// Request 4 is BuySpaceActivity, and only RESULT_OK is handled. The new remaining-days
			// count is shown and usage is fetched again, since a purchase can change both.
			int restdays = data.getIntExtra("restdays", 0);
			showRestDays(restdays);
			refreshSpaceUsage();
		}
	}

	private void initSettingViews() {
		instance = this;
		// appData and prefs must be set before the canSend check below and before showUserProfile
		// reads appData.
		appData = UILApplication.getInstance().sessionConfig;
		prefs = UILApplication.dataManager;
		spaceItems = appData.getFileClients();

		// FILL_PARENT is the older name for MATCH_PARENT. These params make the exit dialog
		// content fill the dialog.
		fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Inflated once here and reused by the exit case in onClick every time the dialog is first
		// built.
		exitDialogView = View.inflate(this, R.layout.dialog_exit, null);
		backButton = (Button) findViewById(R.id.setting_back);
		headImage = (CircleImageView) findViewById(R.id.setting_head);
		nameText = (TextView) findViewById(R.id.setting_name);
		spaceProgress = (ProgressBar) findViewById(R.id.spaceinfo_pro);// 空间提示
		spaceText = (TextView) findViewById(R.id.setting_space);// 空间提示
		detailLayout = (LinearLayout) findViewById(R.id.setting_layout);
		spaceInfoImage = (ImageView) findViewById(R.id.setting_space_info);

		userIdText = (TextView) findViewById(R.id.setting_userId);

		personLayout = (LinearLayout) findViewById(R.id.setting_ll);
		buySpaceLayout = (LinearLayout) findViewById(R.id.setting_buyspace);
		restTimeText = (TextView) findViewById(R.id.setting_buyspace_resttime);

		useGuideLayout = (LinearLayout) findViewById(R.id.setting_use_shuoming);
		advancedLayout = (LinearLayout) findViewById(R.id.setting_advanced_functions);
		memoLayout = (LinearLayout) findViewById(R.id.setting_memo);
		defaultPathLayout = (LinearLayout) findViewById(R.id.setting_defaultpath);
		contactLayout = (LinearLayout) findViewById(R.id.setting_contact);
		websiteLayout = (LinearLayout) findViewById(R.id.setting_website);
		pwdSaverLayout = (LinearLayout) findViewById(R.id.setting_pwdsaver);

		fileStateLayout = (LinearLayout) findViewById(R.id.setting_filestate);
		safeLayout = (LinearLayout) findViewById(R.id.setting_safe);

		clearCacheLayout = (LinearLayout) findViewById(R.id.setting_clearcache);
		exitButton = (Button) findViewById(R.id.exit);

		buySpaceLayout.setOnClickListener(this);
		findViewById(R.id.setting_addspace).setOnClickListener(this);
		personLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		useGuideLayout.setOnClickListener(this);
		advancedLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		spaceInfoImage.setOnClickListener(this);
		memoLayout.setOnClickListener(this);
		defaultPathLayout.setOnClickListener(this);
		pwdSaverLayout.setOnClickListener(this);
		websiteLayout.setOnClickListener(this);
		fileStateLayout.setOnClickListener(this);
		safeLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		try {
			Logger.logDebug("设置", "能发吗");
			// Either the live client's canSend flag or the stored isCanSend flag is enough to show
			// the advanced row and start loading its data. Any exception thrown by this check is
			// caught, which leaves the row as the layout set it.
			if (appData.getClient().canSend || prefs.isCanSend()) {
				Logger.logDebug("设置", "可以发");
				advancedLayout.setVisibility(View.VISIBLE);
				loadAdvancedInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The toggle image for the per-server detail appears only while UILApplication.isShowing
		// is true. Otherwise it keeps its layout visibility.
		if (UILApplication.isShowing) {
			spaceInfoImage.setVisibility(View.VISIBLE);
		}

		showRestDays(restDays);
	}

	/**
	 * Puts restDays into the gp_text_remain_pre format string, so 30 is passed as the single
	 * format argument. A value of 0 leaves the current text unchanged, and a formatting error is
	 * caught and only logged.
	 */
	private void showRestDays(int restDays) {
		if (restDays != 0) {
			try {
				restTimeText.setText(String.format(getString(R.string.gp_text_remain_pre), restDays));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes name and id from Fragment_list.instance.pkgClient and the avatar from thumbnailCache,
	 * keyed by the client's userId. Each of the three steps has its own try, so a failure in one
	 * still lets the others update their views.
	 */
	private void showUserProfile() {
		userInfo = Fragment_list.instance.pkgClient;
		Bitmap bitmap = null;
		try {
			bitmap = UILApplication.getInstance().thumbnailCache.get(appData.getClient().userId);
			// A cache miss returns null and keeps whatever image headImage already has.
			if (bitmap != null)
				headImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			nameText.setText(userInfo.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Appending to a string passes text to setText rather than the id value itself.
			userIdText.setText(userInfo.getServerId() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public and queued on connectionThread. It is called from onCreate and after a successful
	 * purchase (request 4).
	 */
	public void refreshSpaceUsage() {
		connectionThread.addTask(new SettingRefreshCallback(this));
	}

	/**
	 * Queues SettingLoadCallback, given this activity, on the same connectionThread as the usage
	 * refresh.
	 */
	public void loadSpaceTotals() {
		connectionThread.addTask(new SettingLoadCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_ll:
			Intent i1 = new Intent(this, PersonInfoActivity.class);
			// Request code 1 makes onActivityResult reload the profile when PersonInfoActivity
			// returns.
			startActivityForResult(i1, 1);
			applySlideAnimation();
			break;
		case R.id.setting_space_info:
			// Each tap flips detailExpanded and shows or hides the detail list to match.
			if (detailExpanded) {
				detailExpanded = false;
				hideDetailLayout();
			} else {
				detailExpanded = true;
				showDetailLayout();
			}
			break;
		// 购买空间
		case R.id.setting_buyspace:
			// 到计费页面去
			startActivityForResult(new Intent(this, BuySpaceActivity.class), 4);
			applySlideAnimation();
			break;
		// 邀请好友得空间
		case R.id.setting_addspace:
			startActivity(new Intent(this, AddSpaceActivity.class));
			applySlideAnimation();
			break;
		case R.id.setting_defaultpath:
			startActivity(new Intent(getApplicationContext(), SetCloudFIiePathActivity.class));
			applySlideAnimation();
			break;
		// 文件状态
		case R.id.setting_filestate:
			Intent filestateintent = new Intent(this, NameSpaceActivity.class);
			startActivity(filestateintent);
			applySlideAnimation();
			break;
		case R.id.setting_safe:
			Intent safeintent = new Intent(this, SafeActivity.class);
			startActivity(safeintent);
			applySlideAnimation();
			break;
		case R.id.setting_advanced_functions:
			startActivity(new Intent(getApplicationContext(), FunctionActivity.class));
			applySlideAnimation();
			break;
		// 随手记
		case R.id.setting_memo:
			startActivity(new Intent(getApplicationContext(), MemoListActivity.class));
			applySlideAnimation();
			break;
		// 联系我们
		case R.id.setting_contact:
			startActivity(new Intent(getApplicationContext(), ContactActivity.class));
			applySlideAnimation();
			break;
		// 密码管理器
		case R.id.setting_pwdsaver:
			try {
				// An empty stored group text for the current user id opens the popup of choices.
				// Any other value sends the user to GestureActivity with "verify" set to
				// "setting", and its answer comes back as request 2. Exceptions from prefs are
				// caught and the tap does nothing.
				if (prefs.getGroupText(String.valueOf(prefs.getUserId())).equals("")) {
					showPwdPopup();
				} else {
					Intent pwdintent = new Intent(this, GestureActivity.class);
					pwdintent.setFlags(2);
					pwdintent.putExtra("verify", "setting");
					startActivityForResult(pwdintent, 2);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		// 清除缓存
		case R.id.setting_clearcache:
			showClearCachePopup();
			break;
		case R.id.setting_use_shuoming:
			InputStream is = null;
			// The stream for the bundled explain.docx asset is handed to FileOpener along with the
			// file name.
			try {
				is = getAssets().open("explain.docx");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileOpener.open(this, is, "explain.docx");
			break;
		case R.id.setting_website:
			Uri uri1 = Uri.parse("http://www.app-site.example/");
			// The first attempt asks for an HTML viewer: setDataAndTypeAndNormalize replaces the
			// constructor's data and sets type text/html. If no activity matches, a plain
			// ACTION_VIEW on the same URI is tried, and a failure there is only logged.
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri1);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndTypeAndNormalize(uri1, "text/html");
				SettingActivity.this.startActivity(intent);
			} catch (ActivityNotFoundException aex) {
				aex.printStackTrace();
				try {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri1);
					SettingActivity.this.startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		// 退出
		case R.id.exit:
			// The exit dialog is assembled on the first tap from the view inflated in
			// initSettingViews. Later taps only show the same dialog again.
			if (exitDialog == null) {
				exitDialog = new Dialog(this, R.style.FullHeightDialog);
				exitDialog.setContentView(exitDialogView, fullLayoutParams);
				exitOkView = (TextView) exitDialogView.findViewById(R.id.dialog_exit_ok);
				exitCancelView = (TextView) exitDialogView.findViewById(R.id.dialog_exit_cancel);
				exitOkView.setOnClickListener(new SettingExitClickListener(this));
				exitCancelView.setOnClickListener(new SettingDismissExitClickListener(this));
			}
			exitDialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Replaces spaceRequest with a new PairListResponse, then queues SettingQueryCallback, given
	 * this activity. It runs only when the canSend check in initSettingViews passes.
	 */
	private void loadAdvancedInfo() {
		spaceRequest = new PairListResponse();

		connectionThread.addTask(new SettingQueryCallback(this));
	}

	/**
	 * Neither field is assigned a result in this class. spaceInfo stays null until set elsewhere,
	 * and while it is null showDetailLayout builds only the total bar.
	 */
	PairListResponse spaceRequest;
	TotalsResponse spaceInfo;
	/**
	 * Static, so getCachedDevices can return it without an instance. It is shared by every
	 * SettingActivity and stays null until something assigns it.
	 */
	static List<KeyValuePair> cachedDevices;

	/**
	 * Returns the shared static list, which is null until assigned.
	 */
	public static List<KeyValuePair> getCachedDevices() {
		return cachedDevices;
	}

	Dialog verifyDialog;
	View verifyDialogView;
	EditText verifyEdit;
	ImageView verifyClearView;
	TextView verifyCancelView;
	TextView verifyOkView;

	/**
	 * The dialog and its three listeners are created on the first call only. Each call shows it
	 * and passes this activity to scheduleDelayedTask. It is reached when the gesture check for
	 * request 2 does not return RESULT_OK.
	 */
	final void showVerifyPwdDialog() {
		if (verifyDialog == null) {
			verifyDialog = new Dialog(this, R.style.FullHeightDialog);
			verifyDialogView = View.inflate(this, R.layout.dialog_verifypwd, null);
			verifyDialog.setContentView(verifyDialogView);
			verifyEdit = (EditText) verifyDialogView.findViewById(R.id.dialog_verify_et);
			verifyClearView = (ImageView) verifyDialogView.findViewById(R.id.dialog_verify_clear);
			verifyCancelView = (TextView) verifyDialogView.findViewById(R.id.dialog_verify_cancel);
			verifyOkView = (TextView) verifyDialogView.findViewById(R.id.dialog_verify_ok);

			verifyClearView.setOnClickListener(new SettingClearTextClickListener(this));
			verifyCancelView.setOnClickListener(new SettingClearTextDismissClickListener(this));
			verifyOkView.setOnClickListener(new SettingPwdCheckClickListener(this));
		}
		verifyDialog.show();
		scheduleDelayedTask(this);
	}

	// 密码弹框
	private void showPwdPopup() {
		// The popup and its option listeners are built once. Later calls reuse the same
		// PopupWindow and views.
		if (pwdPopup == null) {
			pwdPopupView = View.inflate(this, R.layout.pwd_pop, null);
			// The last argument makes the popup focusable, so it takes key input while shown.
			pwdPopup = new PopupWindow(pwdPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pwdPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
			gestureOption = (TextView) pwdPopupView.findViewById(R.id.pwd_pop_gesture);
			loginPwdOption = (TextView) pwdPopupView.findViewById(R.id.pwd_pop_loginpwd);
			pwdCancelOption = (TextView) pwdPopupView.findViewById(R.id.pwd_pop_cancle);
			pwdCancelOption.setOnClickListener(new SettingDismissClickListener(this));
			loginPwdOption.setOnClickListener(new SettingDismissSyncClickListener(this));
			gestureOption.setOnClickListener(new SettingGestureClickListener(this));

		}

		// These settings are applied on every show. showAtLocation uses exitButton only for its
		// window and places the popup at the bottom edge, and update pushes the settings onto the
		// popup now shown.
		pwdPopup.setAnimationStyle(R.style.app_pop);
		pwdPopup.setOutsideTouchable(true);
		pwdPopup.setFocusable(true);
		pwdPopup.showAtLocation(exitButton, Gravity.BOTTOM, 0, 0);
		pwdPopup.update();
	}

	// 清除缓存弹框
	private void showClearCachePopup() {
		// Built once with its confirm and cancel listeners, following the same pattern as
		// showPwdPopup.
		if (clearCachePopup == null) {
			clearCachePopupView = View.inflate(this, R.layout.clearcache_pop, null);
			clearCachePopup = new PopupWindow(clearCachePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			clearCachePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
			clearCacheOkView = (TextView) clearCachePopupView.findViewById(R.id.clearCacheOk);
			clearCacheCancelView = (TextView) clearCachePopupView.findViewById(R.id.clearCacheCancle);

			clearCacheCancelView.setOnClickListener(new SettingDismissPwdClickListener(this));
			clearCacheOkView.setOnClickListener(new SettingClearCacheClickListener(this));
		}

		clearCachePopup.setAnimationStyle(R.style.app_pop);
		clearCachePopup.setOutsideTouchable(true);
		clearCachePopup.setFocusable(true);
		clearCachePopup.showAtLocation(exitButton, Gravity.BOTTOM, 0, 0);
		clearCachePopup.update();

	}

	private void showDetailLayout() {
		// Bars are built only while the layout has no children, so later opens show the values
		// captured on the first open even if spaceInfo changed since.
		if (detailLayout.getChildCount() == 0) {
			// Only servers whose hidden flag is false are kept. Record k of spaceInfo.items is
			// labelled with entry k of this filtered list: servers A (hidden), B, C give [B, C],
			// so record 0 is named B.
			List<ServerInfo> items=new ArrayList<ServerInfo>();
			if(UILApplication.getInstance().sessionConfig.getServerInfos()!=null){
				for (ServerInfo info : UILApplication.getInstance().sessionConfig.getServerInfos()) {
					if(!info.hidden)
						items.add(info);
				}
			}

			// The first bar always shows the account-wide used and total space from appData.
			SpaceUsage spaceUsage = new SpaceUsage(getString(R.string.gp_popmenu_detailspce), appData.usedSpace, appData.totalSpace);
			MyProgressBar info = new MyProgressBar(this);
			info.setInfo(spaceUsage);//总空间
			detailLayout.addView(info);

			// Per-server bars are added only when both spaceInfo and its items list exist.
			if(spaceInfo!=null && spaceInfo.items!=null){
				for (int k = 0; k < spaceInfo.items.size(); k++) {
					UsageRecord item = spaceInfo.items.get(k);//每个服务器已使用的空间和总空间
					SpaceUsage spaceUsageItem = new SpaceUsage(items.get(k).getDisplayName(), item.usedSpace, item.totalSpace);
					MyProgressBar infoItem = new MyProgressBar(this);
					infoItem.setInfo(spaceUsageItem);
					detailLayout.addView(infoItem);//每个服务器已使用的空间和总空间
				}
			}

		}
		Logger.logDebug("layout", "open" + detailLayout.getChildCount());
		detailLayout.setVisibility(View.VISIBLE);
	}

	private void hideDetailLayout() {
		Logger.logDebug("layout", "close");
		// GONE frees the layout's space. The child bars stay attached and are reused on the next
		// open.
		detailLayout.setVisibility(View.GONE);
	}

}
