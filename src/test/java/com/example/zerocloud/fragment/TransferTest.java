package com.example.zerocloud.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.UploadAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.GlobalState;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.testing.Uploads;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.ChoiceServerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The transfer lists of the third tab. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long uid;
	MainActivity main;

	@Before
	public void setUp() {
		DeviceMedia.install();
		uid = cloud.server().seedAccount("13800000001", "password1");
	}

	void login() {
		main = Uploads.login(host, cloud);
	}

	/** The row of a list that shows this text in the view with this id (null: none). */
	static View row(ListView list, int textId, String text) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(textId);
			if (t != null && t.getText().toString().equals(text))
				return list.getChildAt(i);
		}
		return null;
	}

	/** Waits until a transfer list's loop (the adapter's thread in this field) has nothing left to do and pauses in this method. */
	void awaitPaused(Object adapter, String thread, String method) throws Exception {
		Thread loop = org.robolectric.util.ReflectionHelpers.getField(adapter, thread);
		host.waitUntil("the transfer loop paused", () -> java.util.Arrays.stream(loop.getStackTrace())
				.anyMatch(e -> e.getMethodName().equals(method)));
	}

	/** Waits until the drive lists these files (the server must answer meanwhile). */
	void awaitInDrive(String... names) {
		host.waitUntil("the files in the drive", () -> {
			int n = 0;
			for (com.example.zerocloud.data.FileEntry e : Fragment_list.instance.displayItems)
				if (java.util.Arrays.asList(names).contains(e.getName()))
					n++;
			return n == names.length;
		});
	}

	/** Taps a file in the drive's list (a picture: a tap downloads it). */
	void tapInDrive(String name) {
		Fragment_list drive = Fragment_list.instance;
		for (int i = 0; i < drive.displayItems.size(); i++)
			if (name.equals(drive.displayItems.get(i).getName()))
				shadowOf(drive.listView).performItemClick(i + 1); // below the pull-to-refresh header
	}

	/** Ticks these documents on the upload tab, uploads them and chooses clouds 1 and 2 (not yet handed back). */
	ChoiceServerActivity queue(File... files) {
		AppHost.click(main, R.id.mf_upload);
		AppHost.click(main, R.id.fl2);
		for (File f : files)
			Uploads.tick(main, f);
		AppHost.click(main, R.id.upload_btn);
		ChoiceServerActivity cs = Uploads.openClouds(host);
		// its latency probes hold the session while they wait on the server, which the test stalls next
		host.waitUntil("the clouds probed", () -> (int) org.robolectric.util.ReflectionHelpers.getField(cs, "totalServers") == 0);
		Uploads.tap(cs, 1);
		Uploads.tap(cs, 2);
		AppHost.click(cs, R.id.serverchoice_ok);
		host.waitUntil("the choice saved", cs::isFinishing);
		return cs;
	}

	@Test
	public void listsQueuedUploadsAndCancelsThem() throws Exception {
		byte[] content = Uploads.bytes(1000);
		File a = DeviceMedia.add("Documents", "a.txt", "text/plain", content);
		File b = DeviceMedia.add("Documents", "b.txt", "text/plain", Uploads.bytes(2000));
		login();
		ChoiceServerActivity cs = queue(a, b);
		ListView uploads = main.findViewById(R.id.lv_upload);
		UploadAdapter adapter;
		synchronized (cloud.server().store()) { // the server stalls: the first upload waits on it
			AppHost.deliverResult(main, cs);
			adapter = (UploadAdapter) uploads.getAdapter();
			host.waitUntil("a.txt uploading", () -> adapter.uploadTask != null);
			assertEquals(2, MainActivity.pager.getCurrentItem());
			assertEquals("2", ((TextView) uploads.getChildAt(0).findViewById(R.id.progress_up_size)).getText().toString());
			assertTrue(row(uploads, R.id.file_name, "a.txt") != null && row(uploads, R.id.file_name, "b.txt") != null);

			AppHost.click(main, R.id.transfer_edit);
			row(uploads, R.id.file_name, "b.txt").findViewById(R.id.upload_state).performClick(); // waiting
			assertEquals(1, GlobalState.shareItems.size());
		}
		Uploads.awaitUploaded(host, main); // a.txt, once

		Object first = adapter.uploadTask;
		ShadowToast.reset();
		cs = queue(b);
		synchronized (cloud.server().store()) {
			AppHost.deliverResult(main, cs);
			host.waitUntil("b.txt uploading", () -> adapter.uploadTask != first);
			// the list's progress refresh, paused while nothing was queued, runs again
			host.waitUntil("its progress shown", () -> !main.getString(R.string.gp_text_loading).equals(
					((com.example.zerocloud.data.ShareItem) org.robolectric.util.ReflectionHelpers.getField(adapter, "currentItem")).getTitle()));
			AppHost.click(main, R.id.transfer_edit);
			row(uploads, R.id.file_name, "b.txt").findViewById(R.id.upload_state).performClick(); // running
			assertEquals(0, GlobalState.shareItems.size());
			assertEquals(0, adapter.getCount());
		}
		host.waitUntil("the upload given up", () -> adapter.uploadTask.doneLatch.getCount() == 0);
		awaitPaused(adapter, "workerThread", "pause");
		host.waitUntil("the progress refresh stopped", () -> org.robolectric.util.ReflectionHelpers.getField(adapter, "refreshTimer") == null);
		Uploads.assertStored(cloud, uid, "a.txt", content, 0, 1, 2); // nothing of b.txt
		assertTrue(UILApplication.database.getFailedFiles(uid).isEmpty());
		assertFalse(main.getString(R.string.gp_toast_upload_complete).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void retargetsAnUploadWhoseFolderIsGone() throws Exception {
		long docs = Uploads.seedFolder("13800000001", "password1", "Docs");
		byte[] content = Uploads.bytes(5000);
		File a = DeviceMedia.add("Documents", "a.txt", "text/plain", content);
		login();
		AppHost.click(main, R.id.mf_upload);
		AppHost.click(main, R.id.fl2);
		Uploads.tick(main, a);
		AppHost.click(main, R.id.upload_selete);
		ChoicePathActivity path = host.follow(ChoicePathActivity.class);
		ListView folders = path.findViewById(R.id.listview3);
		shadowOf(folders).performItemClick(0);
		host.waitUntil("Docs opened", () -> folders.getAdapter().getCount() == 0);
		AppHost.click(path, R.id.upload_path_ok);
		synchronized (cloud.server().store()) {
			cloud.server().space(uid, "WP").folders.remove(docs); // deleted meanwhile, on another device
		}
		AppHost.click(main, R.id.upload_btn);
		Uploads.chooseClouds(host, main, 1, 2);
		host.waitUntil("the upload failed", () -> String.format(main.getString(R.string.gp_toast_upload_complete_failed), 1)
				.equals(ShadowToast.getTextOfLatestToast()));

		ListView uploads = main.findViewById(R.id.lv_upload);
		View failed = row(uploads, R.id.file_exist, main.getString(R.string.gp_text_targetforder_notexist));
		failed.findViewById(R.id.file_upload_btn).performClick(); // "modify": another folder
		ChoicePathActivity other = host.follow(ChoicePathActivity.class);
		AppHost.click(other, R.id.upload_path_ok); // the root
		AppHost.deliverResult(main, other);
		shadowOf(uploads).populateItems();
		for (int i = 0; i < uploads.getChildCount(); i++) {
			View again = uploads.getChildAt(i).findViewById(R.id.progress_up_re_upload);
			if (again != null)
				again.performClick(); // upload the unuploaded ones
		}
		Uploads.awaitUploaded(host, main);
		Uploads.assertStored(cloud, uid, "a.txt", content, 0, 1, 2);
	}

	@Test
	public void listsDownloadsAndRemovesOrStopsThem() throws Exception {
		SessionSeed.driveFile("13800000001", "password1", "a.jpg", 3000);
		SessionSeed.driveFile("13800000001", "password1", "b.jpg", 4000);
		login();
		awaitInDrive("a.jpg", "b.jpg");
		ListView downloads = main.findViewById(R.id.lv_download);
		java.lang.reflect.Field task = com.example.zerocloud.adapter.DownloadListAdapter.class.getDeclaredField("downloader");
		task.setAccessible(true);
		synchronized (cloud.server().store()) { // the server stalls: the first download waits on it
			tapInDrive("a.jpg");
			tapInDrive("b.jpg");
			AppHost.click(main, R.id.mf_transfer);
			AppHost.click(main, R.id.trans_down_iv);
			assertEquals(2, downloads.getAdapter().getCount());
			host.waitUntil("a.jpg downloading", () -> {
				try {
					return task.get(downloads.getAdapter()) != null;
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			});
			AppHost.click(main, R.id.transfer_edit);
			shadowOf(downloads).performItemClick(1); // b.jpg, waiting: leaves the queue
			assertEquals(1, GlobalState.remoteFiles.size());
			shadowOf(downloads).performItemClick(0); // a.jpg, running: stopped
		}
		host.waitUntil("the queue empty", () -> GlobalState.remoteFiles.isEmpty());
		awaitPaused(downloads.getAdapter(), "downloadThread", "pauseDownload");
		assertTrue(Fragment_list.cachedFiles.isEmpty());
		assertEquals(0, UILApplication.database.getNetFilesByUser(uid, 0).size());
	}

	@Test
	public void completedFilesAreSavedSharedOpenedAndDeleted() throws Exception {
		SessionSeed.driveFile("13800000001", "password1", "a.jpg", 3000);
		SessionSeed.driveFile("13800000001", "password1", "b.jpg", 4000);
		login();
		awaitInDrive("a.jpg", "b.jpg");
		tapInDrive("a.jpg");
		tapInDrive("b.jpg");
		host.waitUntil("both downloaded", () -> Fragment_list.cachedFiles.size() == 2);
		AppHost.click(main, R.id.mf_transfer);
		AppHost.click(main, R.id.trans_com_iv);
		ListView done = main.findViewById(R.id.lv_complete);
		View a = row(done, R.id.complete_name, "a.jpg");
		File local = new File(Fragment_translate.instance.fileItems.get(0).getTask().getUrl()).getName().equals("a.jpg")
				? new File(Fragment_translate.instance.fileItems.get(0).getTask().getUrl())
				: new File(Fragment_translate.instance.fileItems.get(1).getTask().getUrl());

		a.findViewById(R.id.layout).performClick(); // its actions
		a.findViewById(R.id.btn_tolocal_compitem).performClick();
		File saved = new File(UILApplication.cloudDir + "/" + uid + "/a.jpg");
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals(main.getString(R.string.gp_toast_tothumb), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btn_toshare_compitem).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(local.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		shadowOf(done).performItemClick(done.indexOfChild(a)); // open
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(local.getPath(), open.getData().getPath());

		a.findViewById(R.id.btn_delete_compitem).performClick();
		assertFalse(local.exists());
		assertEquals(1, done.getAdapter().getCount() - 1 - done.getFooterViewsCount());
		assertEquals(1, UILApplication.database.getNetFilesByUser(uid, 0).size());

		AppHost.click(main, R.id.transfer_kmore); // select, then delete what is ticked
		row(done, R.id.ckmore_item_tv, "b.jpg").findViewById(R.id.ckmore_item_check).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popwin_com_down_del).performClick();
		assertEquals(0, UILApplication.database.getNetFilesByUser(uid, 0).size());
		assertEquals(0, Fragment_translate.instance.fileItems.size());
	}
}
