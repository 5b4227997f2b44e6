package com.example.zerocloud.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.TaskQueueThread;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Plays the Android host Robolectric leaves out (services, started activities, task threads); a new static a job depends on goes into {@link #freshProcess()}. */
public class AppHost extends ExternalResource {

	/** How long {@link #waitUntil} waits by default: generous, CI machines are busy (each wait watches its effect). */
	public static final long TIMEOUT_MS = 30_000;

	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId;
	private Set<Thread> threadsBefore = new HashSet<>();
	/** The activities started in this test: their windows go with the process. */
	private static final List<Activity> started = new ArrayList<>();
	private Thread.UncaughtExceptionHandler crashHandlerBefore;

	@Override
	protected void before() throws Throwable {
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
		crashHandlerBefore = Thread.getDefaultUncaughtExceptionHandler();
		freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("robolectric"); // the device a ProtocolClient in a test names too
	}

	@Override
	protected void after() {
		endProcess();
		Thread.setDefaultUncaughtExceptionHandler(crashHandlerBefore); // the app's CrashHandler is its process's
	}

	/** What the end of the app's process ends: its services, timers and threads. */
	private void endProcess() {
		MyService.stopHeartbeat();
		try { // the keep-alive timer BaseActivity started, the system message polling
			if (UILApplication.getInstance().sessionConfig != null) {
				UILApplication.getInstance().sessionConfig.getSession().stopKeepAlive();
				UILApplication.getInstance().sessionConfig.getSession().stopSystemMessagePolling();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		for (ServiceController<? extends Service> s : services.values()) {
			Object queue = field(s.get(), "taskQueue", null);
			if (queue instanceof TaskQueueThread)
				((TaskQueueThread) queue).stopRunning();
			field(s.get(), "threadAlive", false); // MyService's notification thread
		}
		for (Activity a : new ArrayList<>(UILApplication.getInstance().activities))
			if (a instanceof BaseActivity && ((BaseActivity) a).connectionThread != null)
				((BaseActivity) a).connectionThread.stopRunning();
		stopTransferLoops();
		services.clear();
		for (Activity a : started) // no window of this test is laid out in a later one
			if (a.getWindow() != null && a.getWindow().getDecorView().isAttachedToWindow())
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
		started.clear();
		UILApplication.isTesting = false; // "main screen alive": a later test without an AppHost (LauncherTest) starts as a new process
		endThreadsOfTest();
	}

	/** Ends every app thread started since {@link #before()}, each stopped as its own code stops it, then interrupted and joined; or fails. */
	private void endThreadsOfTest() {
		for (ExecutorService pool : appPools())
			pool.shutdownNow();
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		for (List<Thread> left; !(left = threadsOfTest()).isEmpty();) {
			if (System.currentTimeMillis() > end) {
				dumpAppThreads();
				fail("threads of the app that do not end: " + left);
			}
			for (Thread t : left) {
				t.setUncaughtExceptionHandler((thread, e) -> { });
				try {
					stop(t);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
				t.interrupt();
			}
			for (Thread t : left)
				try {
					t.join(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
		}
	}

	private List<Thread> threadsOfTest() {
		List<Thread> left = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!threadsBefore.contains(t) && t != Thread.currentThread() && t.isAlive()
					&& t.getThreadGroup() == Thread.currentThread().getThreadGroup() // not the JVM's own
					&& !t.getName().startsWith("cloud-server") && !idlePoolWorker(t))
				left.add(t);
		return left;
	}

	private static boolean idlePoolWorker(Thread t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals(ThreadPoolExecutor.class.getName()) && e.getMethodName().equals("getTask"))
				return true;
		return false;
	}

	/** Tells a thread of the app to stop as its own code would stop it. */
	private static void stop(Thread t) throws ReflectiveOperationException {
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper.getThread() == t)
				looper.quit(); // the CrashHandler's CleanupThread loops on one
		if (t instanceof TaskQueueThread)
			((TaskQueueThread) t).stopRunning();
		else if (t.getClass().getName().equals("java.util.TimerThread"))
			cancelTimer(t);
		else if (t.getClass().getName().startsWith("com.example.zerocloud."))
			field(t, "running", false); // ChatActivity's message loader, the recorder's level monitor
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals(com.example.zerocloud.utils.AvatarLoadTask.class.getName()))
				// the chat avatars' loop (an AsyncTask) ends when its screen is destroyed, which tests leave out: its queue gone, its next pass fails
				setStatic(com.example.zerocloud.utils.AvatarLoadTask.class, "pendingRequests", null);
		Object task = jdkField(t, Thread.class, "target");
		switch (task == null ? "" : task.getClass().getSimpleName()) {
		case "TaskWorker": // BitmapLoader's
			field(field(task, "loader", null), "running", false);
			break;
		case "DecodeWorker": // ImageLoader's
			field(field(task, "queue", null), "running", false);
			break;
		case "ChatActivityWaitTask": // waits for the first message dispatch
			UILApplication.getInstance().isLogged = true;
			break;
		case "TaskPollingRunnable": // a chat's transfer queue: its loop has no way out but a failure, which
			// its next pass meets with the group's queues gone (as in a new process)
			field(field(task, "owner", null), "uploadIdle", true);
			com.example.zerocloud.data.GlobalState.groupUploads.clear();
			com.example.zerocloud.data.GlobalState.groupDownloads.clear();
			break;
		default:
			break;
		}
	}

	/** Cancels a java.util.Timer from its thread, as Timer.cancel does: its tasks cancelled, no new ones taken. */
	private static void cancelTimer(Thread timer) throws ReflectiveOperationException {
		Object queue = jdkField(timer, timer.getClass(), "queue");
		synchronized (queue) {
			for (Object task : (Object[]) jdkField(queue, queue.getClass(), "queue"))
				if (task != null)
					((TimerTask) task).cancel();
			UNSAFE.putBoolean(timer, UNSAFE.objectFieldOffset(timer.getClass().getDeclaredField("newTasksMayBeScheduled")), false);
			queue.notify();
		}
	}

	/** The app's own thread pools (process-wide singletons). */
	private static List<ExecutorService> appPools() {
		List<ExecutorService> pools = new ArrayList<>();
		pools.add((ExecutorService) field(com.example.zerocloud.prot.executor.TaskExecutor.getInstance(), "executor", null));
		for (Class<?> loader : new Class<?>[] { com.example.zerocloud.utils.imageloader.GroupImageLoader.class,
				com.example.zerocloud.utils.imageloader.AsynNetImageLoader.class })
			try {
				Object instance = getStatic(loader, "instance");
				if (instance != null)
					pools.add((ExecutorService) field(instance, "executor", null));
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		return pools;
	}

	private static final sun.misc.Unsafe UNSAFE;
	static {
		try {
			Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			UNSAFE = (sun.misc.Unsafe) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** A private field of a JDK object (a thread's runnable, a timer's queue), which reflection may not open. */
	private static Object jdkField(Object owner, Class<?> cls, String name) throws ReflectiveOperationException {
		return UNSAFE.getObject(owner, UNSAFE.objectFieldOffset(cls.getDeclaredField(name)));
	}

	/** Lets the transfer lists' upload and download loops end. */
	private static void stopTransferLoops() {
		com.example.zerocloud.data.GlobalState.uploadsRunning = false;
		com.example.zerocloud.data.GlobalState.downloadsRunning = false;
		com.example.zerocloud.data.GlobalState.groupDownloadsRunning = false; // the group files' download loop
	}

	/** The app's statics as a new process has them (the application object is new already). */
	static void freshProcess() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the store of the earlier test belonged to an application that is gone
		setStatic(ChatDatabase.class, "instance", null);
		UILApplication.database = ChatDatabase.getInstance(app);
		UILApplication.isEnabled = true;
		UILApplication.isTesting = false;
		UILApplication.isShowing = false;
		UILApplication.isInitialized = false;
		UILApplication.isStarted = false;
		UILApplication.isBusy = false;
		UILApplication.lastKeyword = "";
		UILApplication.loginState = 0;
		UILApplication.pendingTasks.clear();
		UILApplication.taskIds.clear();
		UILApplication.fileSizeMap.clear();
		MyService.running = false;
		setStatic(MyService.class, "notifierThread", null);
		setStatic(MyService.class, "instance", null);
		((List<?>) getStatic(MyService.class, "pendingMessages")).clear();
		((List<?>) getStatic(MyService.class, "newMessages")).clear();
		BaseActivity.currentInstance = null;
		LoginActivity.currentInstance2 = null;
		LoginActivity.loginHeadBitmap = null;
		MainActivity.instance = null;
		com.example.zerocloud.fragment.Fragment_list.instance = null;
		com.example.zerocloud.fragment.Fragment_list.rootFolder = null;
		com.example.zerocloud.fragment.Fragment_list.selectedFolder = null;
		com.example.zerocloud.data.GlobalState.remoteFiles.clear();
		com.example.zerocloud.fragment.Fragment_group.instance = null;
		com.example.zerocloud.ui.SearchRegionActivity.instance = null;
		com.example.zerocloud.ui.SearchRegionActivity.selectedRegion = null;
		com.example.zerocloud.ui.SettingActivity.instance = null;
		setStatic(com.example.zerocloud.ui.SettingActivity.class, "cachedDevices", null); // the push ranges
		com.example.zerocloud.ui.func.FuncGroupManageActivity.instance = null;
		// the transfer lists and the upload tab
		com.example.zerocloud.data.GlobalState.shareItems.clear();
		com.example.zerocloud.data.GlobalState.remoteFiles.clear();
		com.example.zerocloud.data.GlobalState.selectedItems.clear();
		com.example.zerocloud.data.GlobalState.uploadsRunning = true;
		com.example.zerocloud.data.GlobalState.downloadsRunning = true;
		com.example.zerocloud.data.GlobalState.groupDownloadsRunning = true;
		com.example.zerocloud.data.GlobalState.groupUploads.clear();
		com.example.zerocloud.data.GlobalState.groupDownloads.clear();
		com.example.zerocloud.utils.AvatarLoadTask.bitmapCache = ((UILApplication) app).thumbnailCache;
		// the app's singletons with threads (endThreadsOfTest ended them)
		setStatic(com.example.zerocloud.utils.imageloader.ImageLoader.class, "instance", null);
		setStatic(com.example.zerocloud.utils.imageloader.GroupImageLoader.class, "instance", null);
		setStatic(com.example.zerocloud.utils.imageloader.AsynNetImageLoader.class, "instance", null);
		field(com.example.zerocloud.prot.executor.TaskExecutor.getInstance(), "executor", Executors.newCachedThreadPool());
		MainActivity.uploadPending = true;
		com.example.zerocloud.fragment.Fragment_translate.instance = null;
		com.example.zerocloud.ui.ChoicePathActivity.selectedFolder = null;
		com.example.zerocloud.ui.ChoiceServerActivity.selectedServers = null;
		com.example.zerocloud.ui.SearchServerActivity.selectedServer = null;
		// the other screens' statics: no initial value (null, 0, false in a new process) unless given;
		// one left over holds a gone screen, whose views a later test would lay out
		String ui = "com.example.zerocloud.ui.";
		clearStatics(ui + "ChatActivity", "messages", "uploadingFiles", "outgoingMessages", "instance", "messageAdapter");
		clearStatics(ui + "GroupSettingActivity", "instance", "bitmaps", "group", "orderedMembers", "syncTimestamp", "groupFiles");
		clearStatics(ui + "GroupMessageActivity", "messages", "instance");
		clearStatics(ui + "GroupUploadImageShow", "currentPathView", "selectedImages");
		clearStatics(ui + "ChoiceVerifyActivity", "selectedVerify", "verifyAnswer");
		clearStatics(ui + "pwdmanager.PwdManagerActivity", "allFolders", "rootFolder", "selectedFolder");
		clearStatics(ui + "memo.MemoDetailActivity", "savedMemo");
		clearStatics(ui + "pwdmanager.PwdDetailActivity", "sharedDetail");
		clearStatics(ui + "ShowImageActivity", "currPathView");
		clearStatics(ui + "SearchActivity", "instance");
		clearStatics(ui + "GroupUsersActivity", "instance");
		clearStatics(ui + "ChoiceTypeActivity", "selectedType");
		clearStatics(ui + "SendLocalFileActivity", "checkedStates");
		clearStatics(ui + "SendYunFileActivity", "checkedStates");
		clearStatics(ui + "ApplyActivity", "processing");
		for (String cer : new String[] { "OutputCerActivity", "ResetPwdActivity", "InputPwdActivity" })
			clearStatics(ui + "thirdverify." + cer, "cachedBitmap");
		clearStatics("com.example.zerocloud.fragment.MainActivity", "pager");
		clearStatics("com.example.zerocloud.fragment.Fragment_list", "pendingFiles", "cachedFiles");
		clearStatics("com.example.zerocloud.fragment.Fragment_upload", "uploadPathView", "pendingUploads");
		clearStatics("com.example.zerocloud.fragment.Fragment_translate", "selectedCount");
		clearStatics("com.example.zerocloud.utils.ServerSelector", "instance");
		clearStatics("com.example.zerocloud.utils.AvatarLoadTask", "pendingRequests");
		setStatic(com.example.zerocloud.ui.CreateGroupActivity.class, "defaultFlags", 200);
		com.example.zerocloud.ui.GroupSettingActivity.cachedMembers.clear();
		com.example.zerocloud.adapter.SelectActionPopup.allItems.clear();
		com.example.zerocloud.data.SelectionRegistry.selectedEntries.clear();
		((Map<?, ?>) getStatic(com.example.zerocloud.adapter.UploadListAdapter.class, "checkedMap")).clear();
		((Map<?, ?>) getStatic(com.example.zerocloud.utils.BitmapUtils.class, "bitmapCache")).clear();
		com.example.zerocloud.utils.imageloader.GroupImageLoader.cache.clear();
	}

	/** Sets statics of an app class to what a field without initial value holds: null, 0 or false. */
	private static void clearStatics(String cls, String... names) throws ReflectiveOperationException {
		for (String name : names) {
			Field f = Class.forName(cls).getDeclaredField(name);
			f.setAccessible(true);
			Class<?> t = f.getType();
			f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null);
		}
	}

	// ////////////////////// services and broadcasts //////////////////////////

	/** Runs the services the app started or stopped since the last call. */
	public void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
			if (s != null)
				s.destroy();
		}
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> s = services.get(name);
			if (s == null) {
				s = Robolectric.buildService(serviceClass(name), i).create();
				services.put(name, s);
			}
			s.withIntent(i).startCommand(0, ++startId);
		}
		// the system lists the running services (MyService.isServiceRunning asks it)
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
			r.service = new ComponentName(app, name);
			running.add(r);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	/** The app's process ends and a new one starts (preferences, database and files stay). */
	public void restart() throws Exception {
		UILApplication app = UILApplication.getInstance();
		endProcess();
		ShadowLooper.idleMainLooper(); // what the ended threads posted comes in before the process is gone
		for (ServiceController<? extends Service> s : services.values())
			s.destroy();
		services.clear();
		for (Activity a : app.activities)
			a.finish();
		app.activities.clear();
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			Class<?> owner = w.broadcastReceiver.getClass().getEnclosingClass();
			if (owner != null && Activity.class.isAssignableFrom(owner)) // a screen's receiver goes with the process
				app.unregisterReceiver(w.broadcastReceiver);
		}
		app.sessionConfig = null;
		app.thumbnailCache.clear();
		app.isSyncing = false;
		freshProcess();
		shadowOf(app).clearNextStartedActivities();
		shadowOf(app).clearStartedServices();
		runServices();
	}

	/** The user leaves the app (home key) and comes back to this activity. */
	public static void backgroundAndBack(Activity a) {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(java.util.Collections.singletonList(p));
		android.app.Instrumentation i = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		ShadowLooper.idleMainLooper();
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		i.callActivityOnRestart(a);
		i.callActivityOnStart(a);
		i.callActivityOnResume(a);
		ShadowLooper.idleMainLooper();
	}

	/** Sends a broadcast as the system would (registered and manifest receivers) and lets it run. */
	public void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
		runServices();
	}

	// ////////////////////// activities //////////////////////////

	/** Starts an activity the way the system does for an intent, up to resumed. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		started.add(c.get());
		return c.setup().get();
	}

	/** Starts the next activity the app asked for, which must be of this class. */
	public <T extends Activity> T follow(Class<T> cls) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started (expected " + cls.getSimpleName() + ")", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** Waits until the app starts an activity of this class (others started before it are passed over) and starts it. */
	public <T extends Activity> T awaitStarted(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitUntil(cls.getSimpleName() + " started", () -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			return false;
		});
		return start(cls, found[0]);
	}

	/** Hands a finished child's result back to the activity that started it for a result. */
	public static void deliverResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The activity comes to the front again after others covered it: the host pauses and resumes it (and its fragments). */
	public static void backTo(Activity a) {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		ShadowLooper.idleMainLooper();
	}

	// ////////////////////// the user //////////////////////////

	public static void type(Activity a, int editId, String text) {
		EditText e = a.findViewById(editId);
		assertNotNull("no EditText " + editId, e);
		e.requestFocus();
		e.setText(text);
	}

	/** A user's tap: the view must be there and enabled. */
	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		assertTrue("view " + a.getResources().getResourceEntryName(id) + " is disabled", v.isEnabled());
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	// ////////////////////// waiting //////////////////////////

	/** Lets the app's threads, services and main looper run until the condition holds; fails after {@link #TIMEOUT_MS}. */
	public void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			runServices();
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end) {
				dumpAppThreads();
				fail("timed out waiting for: " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Prints where the app's threads are (after a timeout). */
	private static void dumpAppThreads() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StringBuilder b = new StringBuilder();
			for (StackTraceElement e : t.getValue())
				b.append("\n\tat ").append(e);
			if (b.indexOf("com.example.zerocloud") >= 0 && b.indexOf("AppHost.dumpAppThreads") < 0)
				System.err.println("app thread " + t.getKey().getName() + b);
		}
	}

	/** Waits until the app's task queues have run every task they hold now, and the main looper what those posted. */
	public void settle() {
		ShadowLooper.idleMainLooper();
		CountDownLatch ran = markQueues();
		waitUntil("the app's task queues run", () -> ran.getCount() == 0);
		ShadowLooper.idleMainLooper();
	}

	/** Puts a task at the end of each running task queue of the app; the latch counts them as they run. */
	public static CountDownLatch markQueues() {
		List<TaskQueueThread> queues = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof TaskQueueThread && ((TaskQueueThread) t).isRunning())
				queues.add((TaskQueueThread) t);
		CountDownLatch ran = new CountDownLatch(queues.size());
		for (TaskQueueThread q : queues)
			q.addTask(ran::countDown);
		return ran;
	}

	/** Logs in through the login form as a user does; returns the MainActivity the login chain starts. */
	public MainActivity loginToMain(ServerRule cloud, String account, String password) {
		LoginActivity login = openLogin();
		type(login, R.id.edtTxt_username, account);
		type(login, R.id.edtTxt_password, password);
		click(login, R.id.btn_login_entry);
		MainActivity main = awaitStarted(MainActivity.class);
		assertTrue("the server holds no session for " + account,
				cloud.server().loggedIn(UILApplication.getInstance().sessionConfig.userId));
		return main;
	}

	/** Starts LoginActivity as the launcher does and waits until the service has answered and the form shows. */
	public LoginActivity openLogin() {
		LoginActivity login = startLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertTrue(login.findViewById(R.id.btn_login_entry).hasOnClickListeners());
		return login;
	}

	/** Starts LoginActivity with this intent and waits until its service has answered (broadcast "action.login"). */
	public LoginActivity startLogin(Intent intent) {
		int answers = loginAnswers();
		LoginActivity login = start(LoginActivity.class, intent);
		waitUntil("the service's answer", () -> loginAnswers() > answers);
		ShadowLooper.idleMainLooper(); // delivered
		return login;
	}

	/** How many answers (broadcast "action.login") the service has sent to the login screen. */
	private static int loginAnswers() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("action.login".equals(i.getAction()))
				n++;
		return n;
	}

	// ////////////////////// reflection on the app's private statics //////////////////////////

	/** Reads a private field of a service, or sets it when value is given; a missing field is passed over. */
	private static Object field(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			if (value != null)
				f.set(owner, value);
			return f.get(owner);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Object getStatic(Class<?> cls, String name) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
