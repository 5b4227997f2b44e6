package com.example.zerocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.ui.SearchActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.ui.buyspace.BuySpaceActivity;
import com.example.zerocloud.ui.memo.MemoDetailActivity;
import com.example.zerocloud.ui.memo.MemoListActivity;
import com.example.zerocloud.ui.pwdmanager.PwdManagerActivity;
import com.example.zerocloud.ui.pwdmanager.PwdSubClassActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The trial gate (jobs.md §4) as the server's package data drives it: for a region account the
 * drive page reads the package after login; near its end a daily hint offers to buy; once it has
 * run out and the space is full, every blocked action is refused with a hint.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialGateTest {

	static final long DAY = 24 * 3600 * 1000L, HOUR = 3600 * 1000L;

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** A region account (the kind whose package the drive page reads) whose 30-day trial ends msLeft from now. */
	long account(long msLeft) {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).displayFlag = 1;
		}
		cloud.server().setPackage(uid, 1, System.currentTimeMillis() + msLeft - 30 * DAY, 30);
		return uid;
	}

	void spaceOnServer(long uid, long total) {
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).totalSpace = total;
		}
	}

	MainActivity login() {
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		host.waitUntil("the package read", () -> UILApplication.getInstance().isSyncing);
		return main;
	}

	/** The hint dialog now showing, found by its text (a screen's loading dialog may show after it), or null. */
	static Dialog shownHint() {
		Dialog hint = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.dialog_default_content1) != null)
				hint = d;
		return hint;
	}

	/** The text of the hint dialog now showing. */
	static String hint() {
		Dialog d = shownHint();
		assertNotNull("no hint shows", d);
		return ((TextView) d.findViewById(R.id.dialog_default_content1)).getText().toString();
	}

	/** Closes the hint the way its single or cancel button does. */
	static void closeHint() {
		Dialog d = shownHint();
		View cancel = d.findViewById(R.id.dialog_default_cancel);
		(cancel != null ? cancel : d.findViewById(R.id.dialog_default_ok)).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
	}

	/** No screen of the app was opened (the system's permission requests aside). */
	static void assertNothingStarted() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			assertNull(next.toString(), next.getComponent());
	}

	@Test
	public void inTrialAFullSpaceRefusesNothing() {
		long uid = account(25 * DAY);
		spaceOnServer(uid, 0);
		MainActivity main = login();
		assertNull(shownHint());
		AppHost.click(main, R.id.mf_upload);
		AppHost.click(main, R.id.upload_btn); // goes on to the empty-selection check
		assertEquals(main.getString(R.string.gp_toast_select_file_first), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearItsEndTheHintOffersToBuy() {
		account(10 * DAY + HOUR);
		login();
		assertEquals("您的空间将在10天后到期，是否立即续费？", hint());
		Dialog d = shownHint();
		d.findViewById(R.id.dialog_default_ok).performClick();
		host.follow(BuySpaceActivity.class);
		assertFalse(d.isShowing());
	}

	@Test
	public void runOutAndFullEveryBlockedActionIsRefused() throws Exception {
		long uid = account(-10 * DAY - HOUR);
		SessionSeed.driveFile("13800000001", "password1", "photo.jpg", 3000);
		MainActivity main = login();
		assertEquals("您的空间已到期，数据将再保留20天，是否立即续费？", hint());
		closeHint();

		// with space left nothing is refused: a new memo opens
		AppHost.click(main, R.id.fragmentpan_head);
		MemoListActivity memos = memos(host.follow(SettingActivity.class));
		AppHost.click(memos, R.id.memo_add);
		host.follow(MemoDetailActivity.class);

		// the space is full: Settings reads the totals again, and from now on all is refused
		spaceOnServer(uid, 1000);
		AppHost.click(main, R.id.fragmentpan_head);
		memos = memos(host.follow(SettingActivity.class));
		String refused = "您的空间已到期，数据将再保留20天，请续费后再使用。";
		AppHost.click(memos, R.id.memo_add);
		assertEquals(refused, hint());
		closeHint();
		assertNothingStarted();

		// download: a tap on the picture in the drive
		ListView list = main.findViewById(R.id.fragmentpan_listview);
		host.waitUntil("the drive's list", () -> Fragment_list.instance.getDisplayItems().size() == 1);
		list.performItemClick(null, 1, 0);
		assertEquals(refused, hint());
		closeHint();
		assertTrue(GlobalState.remoteFiles.isEmpty()); // nothing queued

		// search: the picture found and tapped
		AppHost.click(main, R.id.fragmentpan_search);
		SearchActivity search = host.follow(SearchActivity.class);
		AppHost.type(search, R.id.etSearch, "photo");
		search.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = search.findViewById(R.id.mListView);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertEquals(refused, hint());
		closeHint();

		// upload
		AppHost.click(main, R.id.mf_upload);
		AppHost.click(main, R.id.upload_btn);
		assertEquals(refused, hint());
		closeHint();
		assertNothingStarted();

		// a new password entry
		PwdManagerActivity pwd = AppHost.start(PwdManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PwdManagerActivity.class));
		host.waitUntil("the categories", () -> !pwd.loadingDialog.isShowing());
		((ListView) pwd.findViewById(R.id.pwdmanager_list)).performItemClick(null, 1, 0);
		PwdSubClassActivity entries = host.awaitStarted(PwdSubClassActivity.class); // its folder made on first use
		host.waitUntil("the entries", () -> !entries.loadingDialog.isShowing());
		AppHost.click(entries, R.id.pwdmanager_add);
		assertEquals(refused, hint());
		closeHint();
		assertNothingStarted();
	}

	private MemoListActivity memos(Activity setting) {
		host.waitUntil("the space figures", () -> ((TextView) setting.findViewById(R.id.setting_space)).length() > 0);
		AppHost.click(setting, R.id.setting_memo);
		MemoListActivity memos = host.follow(MemoListActivity.class);
		host.waitUntil("the memos", () -> !memos.loadingDialog.isShowing());
		return memos;
	}
}
