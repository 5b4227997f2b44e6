package com.example.zerocloud.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.GroupMessageActivity;
import com.example.zerocloud.ui.LoginActivity;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Staying logged in (MyService's re-login and restore, MyReceiver, the offline dialog) and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private long uid;

	private MainActivity loggedIn() {
		uid = cloud.server().seedAccount("13800000001", "password1");
		return host.loginToMain(cloud, "13800000001", "password1");
	}

	/** The launcher starts the login screen; waits for the service's answer (after its login or resume reached the server). */
	private void launch() {
		host.startLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	@Test
	public void aLaterStartLogsInAgainWithTheSavedAccount() throws Exception {
		loggedIn();
		UILApplication.dataManager.setSessionIdTime(System.currentTimeMillis() - 10 * 60_000L); // closed 10 min ago
		host.restart();
		launch();
		host.awaitStarted(MainActivity.class); // nothing typed
		assertTrue(UILApplication.getInstance().sessionConfig.loggedIn);
		assertTrue(cloud.server().loggedIn(uid));
	}

	@Test
	public void aRecentSessionIsResumedWithoutLoggingInAgain() throws Exception {
		AtomicLong now = new AtomicLong(System.currentTimeMillis());
		cloud.server().setClock(now::get);
		loggedIn();
		byte[] token = UILApplication.getInstance().sessionConfig.sessionToken;
		host.restart();
		now.addAndGet(200_000L);
		launch();
		host.awaitStarted(MainActivity.class); // nothing typed: the resumed session goes on to Main
		assertArrayEquals(token, UILApplication.getInstance().sessionConfig.sessionToken);
		now.addAndGet(200_000L); // 400 s after the login, but the resume used it 200 s ago
		assertTrue(cloud.server().loggedIn(uid));
	}

	@Test
	public void theReceiverFollowsTheNetworkAndStartsTheServiceOnBoot() throws Exception {
		MainActivity main = loggedIn();
		View bar = main.findViewById(R.id.hasNetwork);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(MyService.running);

		shadowOf(cm).setActiveNetworkInfo(network);
		host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(MyService.running); // started again

		UILApplication.dataManager.setSessionIdTime(0); // the phone was off
		host.restart();
		cloud.server().forceOffline(uid); // (the old session is of no use after the restart)
		host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.waitUntil("a login by the service", () -> cloud.server().loggedIn(uid));
	}

	/** The dialog saying the session was put offline, when it shows. */
	private static Dialog offlineDialog(MainActivity main) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = d.findViewById(R.id.dialog_default_content1);
			if (d.isShowing() && text != null
					&& main.getString(R.string.gp_text_forceoffline).equals(text.getText().toString()))
				return d;
		}
		return null;
	}

	@Test
	public void aSessionPutOfflineShowsTheDialogWhoseOkLogsOutAndOffersToLogInAgain() throws Exception {
		MainActivity main = loggedIn();
		cloud.server().forceOffline(uid);
		AppHost.backgroundAndBack(main); // the resumed screen asks for its messages
		Dialog[] offline = new Dialog[1];
		host.waitUntil("the offline dialog", () -> (offline[0] = offlineDialog(main)) != null);
		offline[0].findViewById(R.id.dialog_default_ok).performClick();
		assertTrue(main.isFinishing());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(UILApplication.dataManager.isAutoLogin());
		// logout ends the process; in a new one the login screen's offline dialog logs in again
		host.restart();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		AppHost.start(LoginActivity.class, login);
		host.waitUntil("the service's answer", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		View relogin = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.dialog_offline_relogin) != null)
				relogin = d.findViewById(R.id.dialog_offline_relogin);
		assertTrue("no offline dialog on the login screen", relogin != null);
		relogin.performClick();
		host.awaitStarted(MainActivity.class);
		assertTrue(cloud.server().loggedIn(uid));
	}

	@Test
	public void aSystemMessageForTheUserBecomesANotification() {
		MainActivity main = loggedIn();
		long sender = cloud.server().seedAccount("13800000009", "password9");
		cloud.server().queueSystemInfo(uid, sender, "Notice", "Maintenance tonight");
		AppHost.backgroundAndBack(main); // the resumed screen polls the messages
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		host.waitUntil("a notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Maintenance tonight", shadowOf(n).getContentText().toString());
		assertTrue(shadowOf(n).getContentTitle().toString().startsWith("13800000009(" + sender + ")"));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(GroupMessageActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(cloud.server().queuedMessages(uid).isEmpty());
	}
}
