/*
 * Drives the login screen through a chain of numbered messages posted by background work such as
 * LoginTask, RefreshSessionTask and LoginRequestRunnable, running each step on the handler's
 * thread. Each what value selects one step. Success branches either persist session data or start
 * the next request on the LoginActivity. The -1 and -2 branches tear down the progress UI and
 * report the failure. State is shared through public fields of the activity and the UILApplication
 * singleton's sessionConfig, so each step relies on earlier requests having filled those fields.
 */
package com.example.zerocloud.ui;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.PhoneUtils;
import com.example.zerocloud.utils.ToastUtil;

class LoginHandler extends Handler {

	/**
	 * Owning login screen whose fields every branch reads and writes directly.
	 */
	LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Posted by LoginTask when sessionConfig is null, so no login was attempted; reports a
		// connection failure and clears the waiting UI.
		case 0:
			ToastUtil.showToast(activity,
					activity.getString(R.string.gp_toast_connect_failed));
			activity.releaseWaitImage(false);
			activity.loadingDialog.dismiss();
			break;

		// Successful login: copies the session's user data, keys and server address into
		// userSettings and turns on auto-login. Each copy sits in its own try, so a missing
		// session part such as a null user skips only that field. setPwd, setSessionIdTime and
		// setAutoLogin are unguarded because they take activity fields or the clock.
		case 1:
			try {
				activity.userSettings
						.setName(activity.username);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if (UILApplication.getInstance().sessionConfig.getUser().phone != null) {
					activity.userSettings
							.setUserPhone(UILApplication
									.getInstance()
									.sessionConfig
									.getUser().phone);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			activity.userSettings
					.setPwd(activity.password);
			try {
				activity.userSettings
						.setUserId(UILApplication
								.getInstance()
								.sessionConfig
								.getUser().userId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			activity.userSettings
					.setSessionIdTime(System.currentTimeMillis());
			try {
				activity.userSettings
						.setSessionId(UILApplication
								.getInstance().sessionConfig
								.getSessionId());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				activity.userSettings
						.setEnKey(UILApplication
								.getInstance()
								.sessionConfig.token);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				activity.userSettings
						.setStatus(UILApplication
								.getInstance()
								.sessionConfig
								.getUser().status);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				activity.userSettings
						.setServerAddress(UILApplication
								.getInstance().sessionConfig
								.getServerInfo().getAddress());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				activity.userSettings
						.setUserType(UILApplication
								.getInstance().sessionConfig
								.getUser().userType);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				activity.userSettings
						.setAuthKey(UILApplication.getInstance().sessionConfig
								.getAuthKey());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			activity.userSettings
					.setAutoLogin(true);
			// Records the account in headImageCache. A phone-number username is stored as the
			// phone beside the session's accountName; an email username is stored as the account
			// beside the session phone. A username matching neither leaves the cache untouched.
			// Known users are updated and new ones inserted.
			try {
				if (!activity.headImageCache
						.hasUser(UILApplication
								.getInstance().sessionConfig
								.getUser().userId)) {
					if (PhoneUtils
							.isPhoneNumber(activity.username)) {
						activity.headImageCache
								.insertUserContact(UILApplication
										.getInstance()
										.sessionConfig
										.getUser().userId,
										UILApplication
												.getInstance()
												.sessionConfig
												.getUser().accountName,
										activity.username);
					} else if (PhoneUtils
							.isValidEmail(activity.username)) {
						activity.headImageCache
								.insertUserContact(UILApplication
										.getInstance()
										.sessionConfig
										.getUser().userId,
										activity.username,
										UILApplication
												.getInstance()
												.sessionConfig
												.getUser().phone);
					}
				} else {
					if (PhoneUtils
							.isPhoneNumber(activity.username)) {
						activity.headImageCache
								.updateUserContact(UILApplication
										.getInstance()
										.sessionConfig
										.getUser().userId,
										UILApplication
												.getInstance()
												.sessionConfig
												.getUser().accountName,
										activity.username);
					} else if (PhoneUtils
							.isValidEmail(activity.username)) {
						activity.headImageCache
								.updateUserContact(UILApplication
										.getInstance()
										.sessionConfig
										.getUser().userId,
										activity.username,
										UILApplication
												.getInstance()
												.sessionConfig
												.getUser().phone);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// A nonzero displayFlag turns on both the global isShowing flag and the stored region
			// setting, and zero turns both off, so the two end up equal.
			try {
				if (UILApplication.getInstance().sessionConfig
						.getUser().displayFlag != 0) {
					UILApplication.isShowing = true;
					activity.userSettings
							.setRegion(true);
				} else {
					UILApplication.isShowing = false;
					activity.userSettings
							.setRegion(false);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// A heartbeat failure is only printed, so crash log upload and session setup still run
			// after it.
			try {
				MyService.startHeartbeat();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			activity.uploadCrashLogs();
			activity.connectAndInitSession();
			break;

		case 2:
			activity.showCheckVersionDialog();
			break;

		// Head image bytes arrived. They are decoded once and the bitmap is cached in memory under
		// lastUserId. The raw bytes are persisted with the server timestamp, so case 4 can compare
		// ages later. Pre-login follows whether or not data was present.
		case 3:
			if (activity.connectionInfo.data != null) {
				LoginActivity.loginHeadBitmap = BitmapFactory
						.decodeByteArray(
								activity.connectionInfo.data,
								0,
								activity.connectionInfo.data.length);
				UILApplication.getInstance().thumbnailCache
						.put(activity.lastUserId,
								LoginActivity.loginHeadBitmap);
				try {
					// 头像缓存
					if (activity.headImageCache
							.hasUserHead(UILApplication
									.getInstance().sessionConfig
									.getUser().userId)) {
						activity.headImageCache
								.updateUserHead(UILApplication
										.getInstance()
										.sessionConfig
										.getUser().userId,
										activity.connectionInfo.data,
										activity.userInfoRequest.timestamp
												.getTime());
					} else {
						activity.headImageCache
								.insertUserHead(UILApplication
										.getInstance()
										.sessionConfig
										.getUser().userId,
										activity.username,
										activity.connectionInfo.data,
										activity.userInfoRequest.timestamp
												.getTime());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			activity.requestPreLogin();
			break;

		// Chooses between the cached head image and a fresh fetch. A cached bitmap whose stored
		// time is older than the server timestamp, e.g. 1000 against 2000, makes requestConfig
		// refetch it. An equal or newer time goes straight to pre-login. With no cached bitmap,
		// requestConfig always runs.
		case 4:
			try {
				LoginActivity.loginHeadBitmap = activity.headImageCache
						.getUserHeadBitmap(String.valueOf(UILApplication
								.getInstance().sessionConfig.getUser().userId));

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (LoginActivity.loginHeadBitmap != null) {
				if (activity.headImageCache
						.getUserHeadTime() < activity.userInfoRequest.timestamp
						.getTime()) {
					activity.requestConfig();
				} else {
					activity.requestPreLogin();
				}
			} else {
				activity.requestConfig();
			}
			break;

		case 5:
			activity.requestUserInfo(UILApplication
					.getInstance().sessionConfig.getUser().userId);
			break;

		// Session refresh succeeded in RefreshSessionTask; the cached head image is shown before
		// the main screen opens.
		case 6:
			activity.showCachedHeadImage();
			
			activity.openMainActivity();
			break;

		// Version check. Each part is tested on its own: only a server at or below 1.0.1 in every
		// part is left unchecked. Any part above the limit shows the version error dialog, so both
		// 1.0.2 and 0.1.0 show it.
		case 7:
			if (activity.serverConfig.getMajorVersion() <= 1
					&& activity.serverConfig
							.getMinorVersion() <= 0
					&& activity.serverConfig
							.getBuildVersion() <= 1) {
				// 不做检查
			} else {
				activity.showVersionErrorDialog();
			}
			break;

		// Error carrying a ResultCode in obj: the login views are reset and the message is left to
		// handleErrorCode.
		case -1:
			Logger.logWarn("",
					"SessionId - " + getClass()
							.getCanonicalName());
			ResultCode result = ((ResultCode) msg.obj);
			activity.loadingDialog.dismiss();
			activity.releaseWaitImage(false);
			activity.initLoginViews();
			activity.handleErrorCode(result, activity);
			break;

		// Failure from a background step. arg1 says which step sent it but is not read here. A
		// null result, for example from an exception in RefreshSessionTask, is reported as a
		// network error.
		case -2:
			ResultCode result1 = ((ResultCode) msg.obj);
			activity.loadingDialog.dismiss();
			activity.releaseWaitImage(false);
			activity.initLoginViews();
			if (result1 == null) {
				ToastUtil.showToast(
						activity,
						activity.getString(R.string.gp_toast_network_error));
				Logger.logWarn(
						"",
						"" + getClass()
								.getCanonicalName());
			} else if (result1 == ResultCode.NETWORK_ERROR) {
				ToastUtil.showToast(
						activity,
						activity.getString(R.string.gp_toast_network_error));
			} else if (result1 == ResultCode.CONNECT_FAILED) {
				ToastUtil.showToast(
						activity,
						activity.getString(R.string.gp_toast_connect_failed));
			} else if (result1 == ResultCode.SESSION_TIMEOUT) {
				activity.timeoutMessageView
						.setText(activity
								.getString(R.string.gp_text_ver_timeout_relogin));
				activity.timeoutDialog.show();
				Logger.logWarn("", "SessionIds - " + getClass().getCanonicalName());
			} else if (result1 == ResultCode.AUTH_FAILED) {
				// LoginTask sets retryCount to 9 when the account check returns AUTH_FAILED. That
				// case shows a distinct toast and resets the count, while a failed password login
				// shows the name/password toast.
				if (activity.retryCount == 9) {
					activity.retryCount = 0;
					ToastUtil.showToast(
							activity,
							activity.getString(R.string.gp_toast_crazy_error));
				} else {
					ToastUtil.showToast(
							activity,
							activity.getString(R.string.gp_toast_namepwd_error));
				}
			} else if (result1 == ResultCode.ALREADY_LOGGED_IN) {
				activity.showForceLoginDialog();
			} else if (result1 == ResultCode.FORCED_OFFLINE) {
				activity.timeoutMessageView
						.setText(activity
								.getString(R.string.gp_text_forceoffline));
				activity.timeoutDialog.show();
			} else {
				// Any other code is logged and shown to the user by its toString text.
				Logger.logWarn("", "else - " + result1);
				ToastUtil.showToast(activity, result1.toString());
			}
			break;

		// Upload finished in LoginRequestRunnable: the uploaded file's name is stored in
		// userSettings and the local copy is deleted. A null apkFile skips the name, and the
		// failing delete is caught.
		case 8:
			if (activity.apkFile != null) {
				activity.userSettings
						.setEfName(activity.apkFile.getName());
			}
			try {
				activity.apkFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

}
