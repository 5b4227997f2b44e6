/*
 * Runs the login screen. On create it reads the stored name, user id, password and auto-login flag
 * from the preference store, shows the cached head image, registers a receiver for "action.login"
 * broadcasts and starts the application service. With auto-login on, only the wait image is shown;
 * otherwise the form is built at once. Login, version check, session setup and crash-log upload
 * are queued as tasks on the inherited connection thread. The receiver moves the screen forward
 * from the reported result. Deep links with host "register" or "login" skip the form: their query
 * parameters are copied into application-wide state and the verify screen opens.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.data.FileRecord;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.message.TimestampPacket;
import com.example.zerocloud.prot.message.VersionRequest;
import com.example.zerocloud.prot.entity.NamedRecord;
import com.example.zerocloud.ui.thirdverify.ThirdVerifyActivity;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.BaseImageLoader;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.PhoneUtils;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.view.CircleImageView;

import java.io.File;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned only when logFlag is not 999, so every use here checks it for null.
	 */
	public ImageView waitView;

	/**
	 * Holds the crash-log file that uploadCrashLogs picked for the upload thread; stays null when
	 * that scan picked nothing.
	 */
	File apkFile;

	private View offlineView;
	private TextView offlineOkView;
	private TextView offlineReloginView;
	/**
	 * The three dialogs below are created lazily on their first show call and reused on later
	 * calls.
	 */
	Dialog offlineDialog;

	private View forceLoginView;
	private TextView forceLoginOkView;
	private TextView forceLoginCancelView;
	Dialog forceLoginDialog;

	private View checkVersionView;
	private Dialog checkVersionDialog;
	private Button checkVersionOkButton;
	private Button checkVersionCancelButton;
	private Button checkVersionInstallButton;

	LinearLayout checkVersionUpLayout;
	LinearLayout checkVersionDownLayout;

	private View versionErrorView;
	private Dialog versionErrorDialog;
	private TextView versionErrorOkView;

	EditText usernameEdit;
	EditText passwordEdit;
	ImageView clearButton;
	private Button loginButton;
	private TextView forgetPasswordView;
	private TextView registerView;

	private LinearLayout regionLayout;
	TextView regionText;

	String updateUrl;

	/**
	 * username and password hold the latest form input; lastUserId and lastUsername come from the
	 * preference store.
	 */
	String username;
	String password;
	long lastUserId;
	String lastUsername;

	public KeyedBlobPacket connectionInfo;
	ChatDatabase headImageCache;
	/**
	 * Built by requestUserInfo just before LoginStatusTask is queued.
	 */
	TimestampPacket userInfoRequest;
	PrefStore userSettings;
	VersionRequest serverConfig;

	private boolean autoLogin = false;
	boolean autoLoginDisabled = false;
	/**
	 * Set once a deep link has been acted on, so later onResume calls don't act on the same intent
	 * again.
	 */
	boolean deepLinkHandled = false;
	private int restartType = 0;

	int retryCount = 0;
	int remoteVersion;
	private RelativeLayout rootLayout;
	/**
	 * Pending messages are cleared in onDestroy.
	 */
	Handler handler = new LoginHandler(this);
	/**
	 * Static pointer to the most recently created instance; onDestroy does not clear it.
	 */
	public static LoginActivity currentInstance2;
	public CircleImageView headImage;
	public static Bitmap loginHeadBitmap;
	LoginResultReceiver loginReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception from the base class setup is printed and ignored, so the layout is still
		// set.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentInstance2 = this;
		setContentView(R.layout.gp_activity_login);
		// A logFlag of 999 skips loading the wait image and leaves waitView null.
		int logFlag = getIntent().getIntExtra("logFlag", 0);
		if (logFlag != 999) {
			waitView = (ImageView) findViewById(R.id.wait);// 显示加载过程图片
			try {
				waitView.setBackgroundResource(R.drawable.loading);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		headImageCache = UILApplication.database;// 缓存的头像数据库
		userSettings = UILApplication.dataManager;
		// A restart extra of 1 shows the offline dialog before the rest of setup.
		restartType = getIntent().getIntExtra("restart", 0);
		if (restartType == 1) {
			showOfflineDialog();
		}
		autoLogin = userSettings.isAutoLogin();
		lastUserId = userSettings.getUserId();
		lastUsername = userSettings.getName();
		username = lastUsername;
		password = userSettings.getPwd();
		loginReceiver = new LoginResultReceiver();
		IntentFilter filter = new IntentFilter("action.login");
		// Unregistered in onDestroy; this receiver is what builds the form or continues to session
		// setup once the service reports a login result.
		registerReceiver(loginReceiver, filter);
		initHeadImage();
		// With auto-login the form stays unbuilt until the receiver gets a result other than
		// SUCCESS; only the wait image is visible meanwhile.
		if (autoLogin) {
			if (waitView != null)
				waitView.setVisibility(View.VISIBLE);
		} else {
			releaseWaitImage(false);
			initLoginViews();
		}
		startService(UILApplication.serviceIntent);
		UILApplication.getInstance().finishOthers();
		requestPhoneStatePermission();

	}

	/**
	 * Looks up the head image under lastUserId as a string key, re-encodes it through compressToKb
	 * with 50 and decodes it back. The result is shown and cached in thumbnailCache under
	 * lastUserId. Any exception is printed and leaves the view as it was.
	 */
	private void initHeadImage() {
		headImage = (CircleImageView) findViewById(R.id.iv_login_headImage);
		try {
			loginHeadBitmap = headImageCache.getUserHeadBitmap(String.valueOf(lastUserId));
			if (loginHeadBitmap != null) {
				loginHeadBitmap = BitmapUtils.decodeBytes(BitmapUtils.compressToKb(loginHeadBitmap, 50));
				Logger.logDebug("头像", "log头像压缩 ");
				headImage.setImageBitmap(loginHeadBitmap);
				UILApplication.getInstance().thumbnailCache.put(lastUserId, loginHeadBitmap);
			} else {
				headImage.setImageResource(R.drawable.default_head);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the thumbnail keyed by the session client's userId, which holds an image only if an
	 * earlier put used the same id.
	 */
	public void showCachedHeadImage() {
		try {
			Bitmap bitmap = UILApplication.getInstance().thumbnailCache
					.get(UILApplication.getInstance().sessionConfig.getClient().userId);
			headImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the foreground. The flag limits deep-link handling to
		// once, and an open region search screen is finished first.
		if (!deepLinkHandled) {
			if (SearchRegionActivity.instance != null) {
				try {
					SearchRegionActivity.instance.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				Intent intent = this.getIntent();
				// Only ACTION_VIEW intents are handled. A null Uri or other failure is caught by
				// the outer try, and the screen stays as it is.
				if (Intent.ACTION_VIEW.equals(intent.getAction())) {
					Uri uri = intent.getData();
					// Host "register" opens the verify screen with action 0, and "login" with
					// action 1. Both set isShowing to true, which ModifyPwdActivity reads to pick
					// its region layout.
					if ("register".equals(uri.getHost())) {
						saveLoginParams(uri);
						Intent changeIntent = new Intent(this, ThirdVerifyActivity.class);
						changeIntent.putExtra("action", 0);
						this.startActivity(changeIntent);
						this.applySlideAnimation();
						UILApplication.isShowing = true;
						deepLinkHandled = true;
						this.finish();
					} else if ("login".equals(uri.getHost())) {
						saveLoginParams(uri);
						Intent changeIntent = new Intent(this, ThirdVerifyActivity.class);
						changeIntent.putExtra("action", 1);
						this.startActivity(changeIntent);
						this.applySlideAnimation();
						UILApplication.isShowing = true;
						deepLinkHandled = true;
						this.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}



	/**
	 * Replaces imageConfig with a fresh FileRecord and copies each query parameter into it. Each
	 * parameter has its own try, so one missing or bad value does not stop the rest: for id=abc,
	 * Long.valueOf throws, size keeps its default and domainid is still read. The session is
	 * Base64-decoded into the client's sessionToken, and aeskey goes to setAesKey.
	 */
	public void saveLoginParams(Uri uri) {
		UILApplication.getInstance().imageConfig = new FileRecord();
		try {
			String session = uri.getQueryParameter("session");
			UILApplication.getInstance().imageConfig.title = session;
			UILApplication.getInstance().sessionConfig.getClient().sessionToken = Base64Codec.decode(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String aeskey = uri.getQueryParameter("aeskey");
			UILApplication.getInstance().imageConfig.path = aeskey;
			UILApplication.getInstance().sessionConfig.setAesKey(aeskey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String email = uri.getQueryParameter("email");
			UILApplication.getInstance().imageConfig.mimeType = email;
			UILApplication.getInstance().sessionConfig.getClient().email = email;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			long groupid = Long.valueOf(uri.getQueryParameter("id"));
			UILApplication.getInstance().imageConfig.size = groupid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			long domainid = Long.valueOf(uri.getQueryParameter("domainid"));
			UILApplication.getInstance().imageConfig.modifiedTime = domainid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String cert = uri.getQueryParameter("cert");
			UILApplication.getInstance().imageConfig.parentPath = cert;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String broadcast = uri.getQueryParameter("broadcast");
			UILApplication.getInstance().imageConfig.extension = broadcast;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs at once without auto-login, or from the receiver after a failed result, so it can run
	 * more than once. Each run looks up the views again and attaches new listeners. Prefill
	 * example: with lastUsername "" and lastUserId 1234, the name field shows "1234" and the
	 * password stays empty, because a password is filled only when both it and lastUsername are
	 * non-empty.
	 */
	@SuppressLint("NewApi")
	final void initLoginViews() {
		{
			clearButton = (ImageView) findViewById(R.id.dialog_newpkg_clear);
			usernameEdit = (EditText) findViewById(R.id.edtTxt_username);
			passwordEdit = (EditText) findViewById(R.id.edtTxt_password);
			loginButton = (Button) findViewById(R.id.btn_login_entry);
			forgetPasswordView = (TextView) findViewById(R.id.tv_login_fogetPassWord);
			registerView = (TextView) findViewById(R.id.tv_login_registUser);
			regionLayout = (LinearLayout) findViewById(R.id.layout);
			regionText = (TextView) findViewById(R.id.tv_login_yu);
			forgetPasswordView.setOnClickListener(this);
			registerView.setOnClickListener(this);
			loginButton.setOnClickListener(this);
			if (!lastUsername.equals(""))
				usernameEdit.setText(lastUsername);
			else if (lastUserId != 0) {
				usernameEdit.setText(String.valueOf(lastUserId));
			}
			if (!"".equals(password) && !"".equals(lastUsername))
				passwordEdit.setText(password);
			rootLayout = (RelativeLayout) findViewById(R.id.bg_activity_login);
			rootLayout.setOnTouchListener(new LoginTouchListener(this));
			usernameEdit.setOnFocusChangeListener(new LoginAccountFocusListener(this));
			usernameEdit.addTextChangedListener(new LoginUsernameWatcher(this));
			passwordEdit.setOnFocusChangeListener(new ClearErrorOnFocusListener(this));
			clearButton.setOnClickListener(new ClearTextClickListener2(this));
			regionText.setOnClickListener(new RegionClickListener(this));
			regionLayout.setOnClickListener(new SearchRegionClickListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes read the same static selectedRegion, and only on RESULT_OK.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				updateRegionText(SearchRegionActivity.selectedRegion);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				updateRegionText(SearchRegionActivity.selectedRegion);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A null region shows the default region label and hides regionLayout; any other region shows
	 * the custom label and the layout. The region's own name is never displayed.
	 */
	void updateRegionText(NamedRecord region) {
		String tag = "";
		if (region == null) {
			tag = getString(R.string.gp_login_region);
			regionLayout.setVisibility(View.GONE);
		} else {
			tag = getString(R.string.gp_login_custom);
			regionLayout.setVisibility(View.VISIBLE);
		}
		regionText.setText(tag);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The checks run in order and only the first failure shows a toast. A name that is neither
		// numeric nor an email never reaches the space or 32-character checks. An empty password
		// with a valid name gets the password toast.
		case R.id.btn_login_entry:
			String name = usernameEdit.getText().toString();
			username = name;
			password = passwordEdit.getText().toString();
			hideSoftKeyboard();
			// Without a device id, the permission request runs; if it returns false, the click is
			// dropped and the user must tap again.
			if (deviceId == null || deviceId.equals("")) {
				if (!requestPhoneStatePermission()) {
					return;
				}
			}
			if (!(FormatUtil.isNumeric(username) || PhoneUtils.isValidEmail(username))) {
				ToastUtil.showToast(LoginActivity.this, getString(R.string.gp_toast_input_correctemail));
			} else if (username.length() != username.trim().length()) {
				ToastUtil.showToast(LoginActivity.this, getString(R.string.gp_toast_name_nospace));
			} else if (username.length() == 0 || username.length() > 32) {
				ToastUtil.showToast(LoginActivity.this, getString(R.string.gp_toast_account_atmost32));
			} else if (password == null || password.equals("")) {
				ToastUtil.showToast(LoginActivity.this, getString(R.string.gp_toast_pwd_notnull));
			} else {
				// lastUsername is updated before the login task is queued.
				lastUsername = username;
				doLogin(username, password, deviceId, false);
			}
			break;
		case R.id.tv_login_fogetPassWord:
			intent = new Intent(LoginActivity.this, FindHintActivity.class);
			startActivity(intent);
			applySlideAnimation();
			break;
		case R.id.tv_login_registUser:
			if (deviceId == null || deviceId.equals("")) {
				if (!requestPhoneStatePermission()) {
					return;
				}
			}
			// Clears isShowing so ModifyPwdActivity picks its plain layout, and opens registration
			// with flagLogin 1.
			UILApplication.isShowing = false;
			intent = new Intent(getApplicationContext(), RegistForActivity.class);
			intent.putExtra("flagLogin", 1);
			startActivity(intent);
			applySlideAnimation();

			break;
		}
	}

	/**
	 * Forwards the toMsg extra to the main screen. The wait image's bitmaps are recycled, but it
	 * is not hidden.
	 */
	public void openMainActivity() {
		boolean fromNotice = getIntent().getBooleanExtra("toMsg", false);
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.putExtra("toMsg", fromNotice);
		startActivity(intent);
		applySlideAnimation();
		releaseWaitImage(true);
	}

	/**
	 * Shows the loading dialog, then queues LoginTask, which gets this activity, the device id and
	 * the auto-login flag.
	 */
	public void doLogin(String username, String password, String deviceId, boolean autoLogin) {
		loadingDialog.setMessage(getString(R.string.gp_text_loginning));
		loadingDialog.show();
		connectionThread.addTask(new LoginTask(this, deviceId, autoLogin));
	}

	/**
	 * Shown by the receiver for ALREADY_LOGGED_IN. OK goes to the retry listener and cancel to the
	 * logout listener.
	 */
	public void showForceLoginDialog() {
		if (forceLoginDialog == null) {
			forceLoginDialog = new Dialog(LoginActivity.this, R.style.FullHeightDialog);
			forceLoginView = View.inflate(this, R.layout.dialog_forcelogin, null);
			forceLoginDialog.setContentView(forceLoginView);
			forceLoginOkView = (TextView) forceLoginView.findViewById(R.id.dialog_forcelogin_ok);
			forceLoginCancelView = (TextView) forceLoginView.findViewById(R.id.dialog_forcelogin_cancle);
			forceLoginOkView.setOnClickListener(new LoginRetryClickListener(this));
			forceLoginCancelView.setOnClickListener(new LoginLogoutClickListener(this));
		}
		forceLoginDialog.show();
	}

	public void showOfflineDialog() {
		if (offlineDialog == null) {
			offlineDialog = new Dialog(LoginActivity.this, R.style.FullHeightDialog);
			offlineView = View.inflate(LoginActivity.this, R.layout.dialog_offline, null);
			offlineDialog.setContentView(offlineView);
			offlineOkView = (TextView) offlineView.findViewById(R.id.dialog_offline_ok);
			offlineReloginView = (TextView) offlineView.findViewById(R.id.dialog_offline_relogin);
			offlineOkView.setOnClickListener(new LoginDialogDismissListener(this));
			offlineReloginView.setOnClickListener(new LoginSubmitClickListener(this));
		}
		offlineDialog.show();
	}

	/**
	 * UILApplication.isEnabled acts as a one-shot flag. It is cleared before the network test, so
	 * without a network the check is not queued and won't run again until the flag is set
	 * elsewhere.
	 */
	public void checkForNewVersion() {
		if (UILApplication.isEnabled) {
			Logger.logDebug("checkVersion", "ok");
			UILApplication.isEnabled = false;
			remoteVersion = getVersionCode(this);
			updateUrl = getVersionName(this);
			if (BaseImageLoader.isNetworkAvailable(this)) {
				connectionThread.addTask(new LoginVersionTask(this));
			}
		}
	}

	final void showVersionErrorDialog() {
		if (versionErrorDialog == null) {
			versionErrorDialog = new Dialog(LoginActivity.this, R.style.FullHeightDialog);
			versionErrorView = View.inflate(this, R.layout.dialog_versonerror, null);
			versionErrorDialog.setContentView(versionErrorView);
			versionErrorOkView = (TextView) versionErrorView.findViewById(R.id.dialog_versionerror_ok);
			versionErrorOkView.setOnClickListener(new LoginClearCacheClickListener(this));
		}
		versionErrorDialog.show();
	}

	/**
	 * The dialog can't be dismissed with back, and its install button starts disabled.
	 */
	public void showCheckVersionDialog() {
		if (checkVersionDialog == null) {
			checkVersionDialog = new Dialog(LoginActivity.this, R.style.FullHeightDialog);
			checkVersionView = View.inflate(this, R.layout.dialog_checkversion, null);
			checkVersionDialog.setContentView(checkVersionView);
			checkVersionDialog.setCancelable(false);
			checkVersionUpLayout = (LinearLayout) checkVersionView.findViewById(R.id.checkversion_up);
			checkVersionDownLayout = (LinearLayout) checkVersionView.findViewById(R.id.checkversion_down);
			checkVersionOkButton = (Button) checkVersionView.findViewById(R.id.checkversion_ok);
			checkVersionCancelButton = (Button) checkVersionView.findViewById(R.id.checkversion_cancle);
			checkVersionInstallButton = (Button) checkVersionView.findViewById(R.id.checkversion_install);
			checkVersionInstallButton.setEnabled(false);
			checkVersionOkButton.setOnClickListener(new LoginPanelClickListener(this));
			checkVersionCancelButton.setOnClickListener(new LoginFinishClickListener(this));
			checkVersionInstallButton.setOnClickListener(new LoginInstallClickListener(this));
		}
		checkVersionDialog.show();
	}

	/**
	 * Asks the system to open the file with the APK MIME type through a file Uri.
	 */
	protected void installApk(File apkFile2) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile2), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and pending handler messages are dropped, so neither runs
		// against a destroyed activity.
		unregisterReceiver(loginReceiver);
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logWarn("login", "login-destroy");
		super.onDestroy();
	}

	public void connectAndInitSession() {
		Logger.logWarn("data", "connect");
		connectionThread.addTask(new LoginCheckTask(this));
	}

	/**
	 * The packet is stored before LoginStatusTask is queued.
	 */
	public void requestUserInfo(long incrementAndGet) {
		userInfoRequest = new TimestampPacket(incrementAndGet);
		connectionThread.addTask(new LoginStatusTask(this));
	}

	public void requestConfig() {
		connectionThread.addTask(new LoginAvatarTask(this));
	}

	public void requestPreLogin() {
		connectionThread.addTask(new RefreshSessionTask(this));
	}

	/**
	 * Scans cacheDir/crash, creating it if needed. Files named like getEfName are deleted, and the
	 * first other file is stored in apkFile and uploaded on a new thread, ending the scan. With
	 * listed files A, cur and B (cur matching the name), only A is uploaded and cur and B remain.
	 * listFiles gives no fixed order.
	 */
	final void uploadCrashLogs() {
		String name = userSettings.getEfName();
		String dirPath = UILApplication.cacheDir + "/crash/";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!name.equals(file.getName())) {
					apkFile = file;
					uploadCrashFile();
					Logger.logWarn("bug-info", "upload-" + apkFile);
					break;
				} else {
					Logger.logWarn("bug-info", "delete-" + file);
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (apkFile == null) {
				Logger.logWarn("bug-info", "没有文件");
			}
		}
	}

	private void uploadCrashFile() {
		new Thread(new LoginRequestRunnable(this)).start();

	}

	/**
	 * A false argument also hides the view. The background, the drawable and the drawing cache are
	 * each recycled in their own try, since any of them may be null or not a BitmapDrawable. A
	 * garbage collection is then requested.
	 */
	void releaseWaitImage(boolean insert) {
		if (waitView != null) {
			if (!insert)
				waitView.setVisibility(View.GONE);
			try {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) waitView.getBackground();
				bitmapDrawable.getBitmap().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) waitView.getDrawable();
				bitmapDrawable.getBitmap().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				waitView.getDrawingCache().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.logWarn("login", "回收");
			System.gc();
			Logger.logWarn("login", "再提示回收");
		}
	}

	/**
	 * Every broadcast first runs the version check. With isTesting set, nothing else happens.
	 * SUCCESS uploads crash logs and then connects the session. Any other code except
	 * LOGIN_REQUIRED logs the "exception" extra and builds the form, and ALREADY_LOGGED_IN also
	 * shows the force-login dialog.
	 */
	class LoginResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0 before fromCode maps it.
			int resultCode = intent.getIntExtra("loginResult", 0);
			ResultCode resultcode = ResultCode.fromCode(resultCode);
			try {
				checkForNewVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!UILApplication.isTesting) {
				if (resultcode == ResultCode.LOGIN_REQUIRED) {
					// the form only: message 1 is the login-success step, which stored empty
					// credentials and ran the post-login chain without a login
					releaseWaitImage(false);
					initLoginViews();
				} else if (resultcode == ResultCode.SUCCESS) {
					uploadCrashLogs();
					connectAndInitSession();
				} else {
					String exceptions = intent.getStringExtra("exception");
					Logger.logWarn("login-ex", exceptions);
					releaseWaitImage(false);
					initLoginViews();
					if (resultcode == ResultCode.ALREADY_LOGGED_IN) {
						showForceLoginDialog();
					} else if (ResultCode.IGNORED == resultcode) {

					}
				}
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(requestCode, grantResults);
	}

	/**
	 * Empty grant results are ignored. For request 0, a grant reads the device id; a denial of
	 * request 0 or 2 shows the permission dialog.
	 */
	private void handlePermissionResult(int requestCode, int[] grantResults) {
		if (grantResults.length == 0) {
			return;
		}
		if (requestCode == 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				readDeviceId();
			} else {
				showPermissionDialog();
			}
		} else if (requestCode == 2) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {
				showPermissionDialog();
			}
		}
	}

}
