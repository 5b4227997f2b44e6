package com.example.zerocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.upload.UploadTask;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud drive page of a logged-in user: seeds the tree through the session object, drives the list as the user sees it. */
class DriveScreen {
	static final String ACCOUNT = "13800000001", PASSWORD = "password1";

	final ServerRule cloud;
	final AppHost host;
	final long uid;
	final MainActivity main;
	final Fragment_list list;
	final ProtocolClient session;

	/** Logs in with an empty drive and waits until its root shows. */
	DriveScreen(ServerRule cloud, AppHost host) {
		this.cloud = cloud;
		this.host = host;
		uid = cloud.server().seedAccount(ACCOUNT, PASSWORD);
		main = host.loginToMain(cloud, ACCOUNT, PASSWORD);
		host.waitUntil("the drive's root", () -> Fragment_list.instance != null && Fragment_list.rootFolder != null
				&& !Fragment_list.instance.loadingDialog.isShowing());
		list = Fragment_list.instance;
		session = UILApplication.getInstance().sessionConfig;
	}

	// ////////////////////// seeding, through the session object //////////////////////////

	/** A folder of the given id (0 = the root) as the session lists it. */
	FileEntry2 folder(long id) throws Exception {
		FileEntry2 f = new FileEntry2(session);
		f.id = id;
		assertEquals(ResultCode.SUCCESS, f.load("WP"));
		return f;
	}

	long seedFolder(long parent, String name) throws Exception {
		FileEntry2 f = new FileEntry2(session);
		f.name = name;
		assertEquals(ResultCode.SUCCESS, new FileOperations(session).uploadFile(folder(parent), f, ""));
		return f.id;
	}

	/** Uploads the bytes as a file of that name with the app's UploadManager. */
	void seedFile(long parent, String name, byte[] content) throws Exception {
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(local.toPath(), content);
		UploadTask up = session.getTransferManager().startUpload("WP", local.getPath(), folder(parent), null,
				session.getFileParts(), false, false);
		up.await();
		assertEquals(ResultCode.SUCCESS, up.result);
		local.delete();
	}

	/** Names of the folders, then the files, the server holds in a folder. */
	List<String> serverNames(long folderId) throws Exception {
		FileEntry2 f = folder(folderId);
		List<String> names = new ArrayList<String>();
		for (FileEntry2 d : f.folders)
			names.add(d.name + "/");
		for (com.example.zerocloud.prot.model.FileEntry e : f.files)
			names.add(e.name);
		java.util.Collections.sort(names);
		return names;
	}

	/** Where the app keeps this user's downloads (emptied: the path outlives a test). */
	File personDown() {
		File dir = new File(UILApplication.dataDir + "/" + uid + "/personDown");
		File[] old = dir.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		return dir;
	}

	/** Downloads a file with its row's download action and waits until its row knows the local copy. */
	File download(String name) {
		File copy = new File(personDown(), name);
		action(name, R.id.item_down);
		host.waitUntil("the download of " + name, () -> copy.length() > 0 && !"".equals(entry(name).getDescription()));
		return copy;
	}

	FileEntry entry(String name) {
		list.refreshAdapter();
		row(name); // the adapter joins the row to its download record while drawing it
		return list.getDisplayItems().get(index(name));
	}

	// ////////////////////// the list as the user sees it //////////////////////////

	/** The rows shown, folders with a trailing "/". */
	List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (FileEntry e : list.getDisplayItems())
			names.add(e.isSelected() ? e.getName() : e.getName() + "/");
		return names;
	}

	int index(String name) {
		List<FileEntry> items = list.getDisplayItems();
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getName().equals(name))
				return i;
		throw new AssertionError("no row " + name + " in " + rows());
	}

	/** Pulls the list down past its header and lets go, and waits until the reload is in. */
	void pull() {
		ListView lv = list.listView;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 700; y += 50)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		settle();
	}

	/** Taps a row of the list (the list's header row comes first). */
	void tap(String name) {
		int i = index(name) + 1;
		list.listView.performItemClick(list.listView.getAdapter().getView(i, null, list.listView), i, i);
		settle();
	}

	void longPress(String name) {
		int i = index(name) + 1;
		ListView lv = list.listView;
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(i, null, lv), i, i);
		settle();
	}

	/** The shown row view of an entry. */
	View row(String name) {
		int i = index(name);
		return list.listView.getAdapter().getView(i + 1, null, list.listView);
	}

	/** Opens a row's action strip and clicks one of its actions (item_rename, item_move, ...). */
	void action(String name, int actionId) {
		View row = row(name);
		assertTrue(row.findViewById(R.id.layout).performClick());
		assertTrue(row(name).findViewById(actionId).performClick());
		settle();
	}

	void click(int id) {
		AppHost.click(main, id);
		settle();
	}

	/** Waits until the page's task queue is idle: no loading dialog, no queued task. */
	void settle() {
		host.settle();
		host.waitUntil("the drive page to settle", () -> !list.loadingDialog.isShowing());
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	/** Types into a dialog's field and clicks one of its buttons. */
	void answer(int editId, String text, int buttonId) {
		Dialog d = dialog();
		if (editId != 0) {
			EditText e = d.findViewById(editId);
			e.setText(text);
		}
		assertTrue(d.findViewById(buttonId).performClick());
		settle();
	}

	static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		return p;
	}

	/** A view with that id in any window shown (the popups of the select mode). */
	static View inWindows(int id) {
		java.util.List<View> roots = org.robolectric.util.ReflectionHelpers
				.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--)
			if (roots.get(i).findViewById(id) != null)
				return roots.get(i).findViewById(id);
		throw new AssertionError("no view " + id + " shown");
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	/** Passes over the activities started so far. */
	static void drainStarted() {
		while (started() != null)
			;
	}

	/** The next activity the app asked to start. */
	static android.content.Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
