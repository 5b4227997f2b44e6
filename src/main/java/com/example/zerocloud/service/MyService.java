/*
 * Background service that restores or re-establishes the user's server session and turns queued
 * SystemInfoMessage objects into notifications. onStartCommand reloads saved credentials and, when
 * the network is up, queues a ReconnectCallback on a task queue thread. That task resumes a recent
 * session through login or does a full login through reLogin and doLogin, and the outcome is
 * broadcast through postLoginResult on the handler. The static running flag and instance are
 * shared with MyReceiver and the callbacks. Messages go from addMessage into newMessages, are
 * moved by flushMessages into pendingMessages, and are taken one at a time by a single
 * NotifyThread.
 */
package com.example.zerocloud.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.message.SystemInfoMessage;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.GroupMessageActivity;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.TaskQueueThread;
import com.example.zerocloud.utils.BaseImageLoader;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.ForegroundChecker;
import com.example.zerocloud.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyService extends BaseService {

	private String userAccount;
	/**
	 * Set true when a reconnect is first queued, and cleared by onDestroy and by MyReceiver on
	 * network loss; the receiver starts the service only while it is false.
	 */
	public static boolean running = false;
	private final long timeoutMillis = 295000;
	private long userId;
	private String loginName;
	private String password;
	private String sessionId;
	private String sessionToken;
	private byte[] sessionKey;
	private boolean keepAlive = false;
	/**
	 * lastActiveTime and sessionIv are read by ReconnectCallback to choose between resuming the
	 * session and a full login.
	 */
	long lastActiveTime;
	private PrefStore settings;
	private LocalBinder binder = new LocalBinder();
	private TaskQueueThread taskQueue;
	private Intent notifyIntent = null;
	private PendingIntent pendingIntent = null;
	private int notificationId = 1000;
	private Notification.Builder notificationBuilder = null;
	private NotificationManager notificationManager = null;
	/**
	 * Added messages go to newMessages first; flushMessages moves them into pendingMessages under
	 * that list's lock, and the notifier thread takes them from the head.
	 */
	static List<SystemInfoMessage> pendingMessages = new ArrayList<SystemInfoMessage>();
	static List<SystemInfoMessage> newMessages = new ArrayList<SystemInfoMessage>();
	/**
	 * The handler is created on the thread that builds the service, so login broadcasts are sent
	 * from there even when the result comes from the task queue.
	 */
	Handler handler = new Handler();
	/**
	 * Static, so initNotification starts at most one notifier thread per process.
	 */
	private static NotifyThread notifierThread = null;
	static MyService instance;
	private boolean threadAlive = true;
	byte[] sessionIv;

	public class LocalBinder extends Binder {

	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The device id of the current activity, if there is one, is later passed as the fourth
		// argument of the client's login call.
		if (BaseActivity.currentInstance != null)
			userAccount = BaseActivity.currentInstance.deviceId;

		settings = UILApplication.dataManager;
		taskQueue = new TaskQueueThread();

		if (!taskQueue.isRunning()) {
			taskQueue.start();
		}
		initNotification();
	}

	/**
	 * Preference names differ from the fields: saveSession's sessionId, sessionKey and
	 * agreementKey arguments come back as the sessionIv, sessionId and sessionKey fields, through
	 * getSessionId, getLinkKey and getPriKey.
	 */
	private void loadSettings() {
		userId = settings.getUserId();
		loginName = settings.getName();
		password = settings.getPwd();
		sessionIv = settings.getSessionId();
		lastActiveTime = settings.getSessionIdTime();
		sessionToken = settings.getEnKey();
		sessionId = settings.getLinkKey();
		sessionKey = settings.getPriKey();
		keepAlive = settings.isAutoLogin();
		UILApplication.isShowing = settings.isRegion();
	}

	public void reconnect() {
		taskQueue.addTask(new ReconnectCallback(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Settings are reloaded on every start so the queued reconnect sees the latest saved
		// session.
		loadSettings();
		if (BaseImageLoader.isNetworkAvailable(this)) {
			// Example: a first start with a network sets running and queues a reconnect; a later
			// start with a connected client restarts receiving and the heartbeat and reports
			// CONNECTED; a client that exists but is disconnected reports FAILED without
			// reconnecting.
			if (!running) {
				running = true;
				reconnect();
			} else {
				if (UILApplication.getInstance().sessionConfig != null) {
					if (UILApplication.getInstance().sessionConfig.isConnected()) {
						startHeartbeat();

						postLoginResult(ResultCode.CONNECTED, null);
					} else {
						postLoginResult(ResultCode.FAILED, null);
					}
				} else {

					reconnect();
				}
			}
		} else {
			postLoginResult(ResultCode.FAILED, null);
		}
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();

	}

	public static boolean isServiceRunning(Context mContext) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		// A service counts as running only if its class name equals this class's name; a null or
		// empty list means not running.
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					MyService.class.getName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Resumes the saved session on the new client without sending the password, and reports it as a
	 * login (SUCCESS), so the login screen goes on to Main. Restore failures are only logged. With
	 * auto-login off nothing is resumed: the reported result is LOGIN_REQUIRED.
	 */
	public void login() {
		if (!keepAlive) {
			postLoginResult(ResultCode.LOGIN_REQUIRED, null);
			return;
		}
		try {
			UILApplication.getInstance().sessionConfig.restoreSession(userId, loginName,
					password, sessionToken, sessionId, sessionKey, sessionIv,
					lastActiveTime, settings.getSessionExtra(), settings.getSessionState());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ResultCode result = ResultCode.SUCCESS;
		Exception exception = null;
		try {
			startHeartbeat();

		} catch (Exception e) {
			e.printStackTrace();
			result = ResultCode.FAILED;
			exception = e;
		} finally {
			postLoginResult(result, exception);
		}
	}

	public void reLogin() {
		ResultCode result = ResultCode.SUCCESS;
		Exception exception = null;
		if (!keepAlive) {
			if (true) {
				postLoginResult(ResultCode.LOGIN_REQUIRED, null);
				return;
			}
		}
		// The heartbeat starts only on SUCCESS; an exception from doLogin is reported as
		// LOGIN_REQUIRED with that exception, and having no network also reports LOGIN_REQUIRED.
		if (BaseImageLoader.isNetworkAvailable(this)) {
			try {
				result = doLogin();
				if (result == ResultCode.SUCCESS) {
					startHeartbeat();
				}
				Logger.logWarn("abc" , "服务-重新登录-获取消息");
			} catch (Exception e) {
				e.printStackTrace();
				result = ResultCode.LOGIN_REQUIRED;
				exception = e;
			} finally {
				if (keepAlive) {
					postLoginResult(result, exception);
				} else {
					postLoginResult(ResultCode.LOGIN_REQUIRED, exception);
				}
			}
		} else {
			if (keepAlive) {
				postLoginResult(ResultCode.LOGIN_REQUIRED, null);
			} else {
				postLoginResult(ResultCode.LOGIN_REQUIRED, null);
			}
		}
	}

	final ResultCode doLogin() throws Exception {
		String name;
		// An empty saved name falls back to the user id, so userId 42 logs in as "42".
		if (!loginName.equals(""))
			name = loginName;
		else {
			name = String.valueOf(userId);
		}
		// Exceptions from checkAccount and login propagate to the caller, and the account check
		// must succeed before login is tried.
		ResultCode result = UILApplication.getInstance().sessionConfig.checkAccount(name);
		if (result == ResultCode.SUCCESS) {

			result = UILApplication.getInstance().sessionConfig.login(name,
					password, "", userAccount, false);
			if (result == ResultCode.SUCCESS) {
				// Failures while storing the region and phone details are only printed, so the
				// session below is still saved.
				try {
					if (UILApplication.getInstance().sessionConfig.getSession()
							.region != 0) {
						UILApplication.isShowing = true;
						settings.setRegion(true);
					} else {
						UILApplication.isShowing = false;
						settings.setRegion(false);
					}
					try {
						if (UILApplication.getInstance().sessionConfig.getSession()
								.activityInfo != null)
							settings.setUserPhone(UILApplication.getInstance().sessionConfig.getSession()
								.activityInfo);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// This runs after the activityInfo write above, so when both succeed the
					// stored phone is phoneNumber.
					settings.setUserPhone(UILApplication.getInstance().sessionConfig.getSession()
							.phoneNumber);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Stores the current time as the last active time, which ReconnectCallback
				// compares against its 295000 ms window, and turns auto-login on.
				saveSession(UILApplication.getInstance().sessionConfig.getSession()
						.userId, loginName, password,
						UILApplication.getInstance().sessionConfig.getSessionId(),
						System.currentTimeMillis(), UILApplication.getInstance().sessionConfig
								.getKeyInfo().getEncryptKey(), UILApplication.getInstance().sessionConfig.getLinkKey(),
						UILApplication.getInstance().sessionConfig.privateKey, true);
			}

		}
		return result;
	}

	public static void startHeartbeat() {
		try {
			// Receiving and the heartbeat are started in separate try blocks, so a failure in one
			// does not prevent the other.
			UILApplication.getInstance().sessionConfig.getSession()
					.startReceiving();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			UILApplication.getInstance().sessionConfig.getSession()
					.startHeartbeat(60000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopHeartbeat() {
		try {
			// Both calls share one try, so stopReceiving runs only if stopHeartbeat returns
			// normally.
			UILApplication.getInstance().sessionConfig.getSession()
					.stopHeartbeat();
			UILApplication.getInstance().sessionConfig.getSession().stopReceiving();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveSession(long userId, String loginName, String password,
			byte[] sessionId, long lastActiveTime, String sessionToken,
			String sessionKey, byte[] agreementKey, boolean keepAlive) {
		settings.setUserId(userId);
		settings.setName(loginName);
		settings.setPwd(password);
		settings.setSessionId(sessionId);
		settings.setSessionIdTime(lastActiveTime);
		settings.setEnKey(sessionToken);
		settings.setLinkKey(sessionKey);
		settings.setPriKey(agreementKey);
		settings.setAutoLogin(keepAlive);
		// This last write replaces the password argument with the one held by the client's
		// session.
		settings.setPwd(UILApplication.getInstance().sessionConfig.getSession().password);
	}

	final void postLoginResult(ResultCode result, Exception exception) {
		// Posting hands the broadcast to the handler's thread instead of sending it from the
		// caller's thread.
		handler.post(new LoginResultBroadcaster(this, result, exception));
	}

	public void initNotification() {
		// The builder, the manager and the thread are created only while the static thread is
		// still null.
		if (notifierThread == null) {
			notificationBuilder = new Notification.Builder(this);
			notificationBuilder.setSmallIcon(R.drawable.icon);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notifierThread = new NotifyThread();
			notifierThread.start();
		}
	}

	class NotifyThread extends Thread {
		@Override
		public void run() {
			// With nothing queued, the loop sleeps 100 ms and polls again.
			while (threadAlive) {
				SystemInfoMessage msg = pollMessage();
				if (msg == null) {
					try {
						sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}
				// A tap opens the group message screen when the app is running; otherwise it opens
				// the login screen with toMsg set.
				if (ForegroundChecker.isAppRunning(getApplicationContext()))
					notifyIntent = new Intent(getApplicationContext(),
							GroupMessageActivity.class);
				else {
					notifyIntent = new Intent(getApplicationContext(),
							LoginActivity.class);
					notifyIntent.putExtra("toMsg", true);
				}
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(MyService.this, 0,
						notifyIntent, 0);
				// The title is the sender name, the id in brackets and the formatted time, as in
				// "name(7)   <time>", and the body is the message content.
				notificationBuilder.setWhen(msg.getDate().getTime());
				String s = msg.getSenderName() + "(" + msg.getSenderId() + ")" + "   "
						+ DateFormatter.formatTime(msg.getDate());
				String s1 = msg.getContent();
				notificationBuilder.setContentText(s1);
				notificationBuilder.setContentTitle(s);
				notificationBuilder.setContentIntent(pendingIntent);
				notificationManager.notify(notificationId,
						notificationBuilder.build());
				// Each message gets a new id counting up from 1000, so earlier notifications are
				// not replaced.
				notificationId++;
				UILApplication.isInitialized = true;
				try {
					if (Fragment_group.instance != null) {
						Fragment_group.instance.notifyNewMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// MainActivity is signalled only when page index 3 is not showing.
					if (MainActivity.instance != null && MainActivity.getCurrentPageIndex() != 3) {
						MainActivity.instance.sendWhat(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public SystemInfoMessage pollMessage() {
		SystemInfoMessage msg = null;
		// Removes and returns the oldest pending message, or null when none is queued.
		synchronized (pendingMessages) {
			if (pendingMessages.size() != 0) {
				msg = pendingMessages.get(0);
				pendingMessages.remove(0);
			}
		}

		return msg;
	}

	public static void flushMessages() {
		synchronized (pendingMessages) {
			// Moves all new messages, in order, to the end of the pending list.
			pendingMessages.addAll(newMessages);
			newMessages.clear();
		}
		// notify() needs the thread's monitor
		synchronized (notifierThread) {
			notifierThread.notify();
		}
	}

	public static void addMessage(SystemInfoMessage msg) {
		newMessages.add(msg);
		MyService.flushMessages();
	}

	public void checkConnection() {
		taskQueue.addTask(new ConnectionCheckCallback(this));
	}
}
