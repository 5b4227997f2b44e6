package com.example.zerocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.MoveFileDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The refusals and branches of the cloud drive jobs (jobs.md §2.B 27–36). */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveRulesTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private DriveScreen d;

	private void toast(int id) {
		assertEquals(d.main.getString(id), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void newFolderAndRenameRefuseEmptyAndTakenNames() throws Exception {
		d = new DriveScreen(cloud, host);
		d.seedFolder(0, "docs");
		d.seedFolder(0, "misc");
		d.seedFile(0, "a.txt", new byte[] { 1 });
		d.seedFile(0, "b.txt", new byte[] { 1 });
		d.pull();

		d.click(R.id.fragmentpan_pkg);
		d.answer(R.id.dialog_newpkg_et, "", R.id.dialog_newpkg_ok);
		toast(R.string.gp_toast_name_notnull);
		d.answer(R.id.dialog_newpkg_et, "docs", R.id.dialog_newpkg_ok);
		toast(R.string.gp_toast_folder_exist);
		assertTrue(DriveScreen.dialog().isShowing());
		DriveScreen.dialog().dismiss();

		d.action("a.txt", R.id.item_rename);
		d.answer(R.id.dialog_rename_et, "", R.id.dialog_rename_ok);
		toast(R.string.gp_toast_name_notnull);
		d.answer(R.id.dialog_rename_et, "b", R.id.dialog_rename_ok);
		toast(R.string.gp_toast_name_exist);
		DriveScreen.dialog().dismiss();
		d.action("docs", R.id.item_rename);
		d.answer(R.id.dialog_rename_et, "misc", R.id.dialog_rename_ok);
		toast(R.string.gp_toast_name_exist);

		assertEquals(Arrays.asList("a.txt", "b.txt", "docs/", "misc/"), d.serverNames(0));
	}

	@Test
	public void aMoveOffersNoFolderBeingMovedSkipsTheSameParentAndKeepsARefusedFolder() throws Exception {
		d = new DriveScreen(cloud, host);
		d.seedFolder(0, "docs");
		long misc = d.seedFolder(0, "misc");
		d.pull();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		cloud.server().log = new PrintStream(log, true);

		d.action("docs", R.id.item_move);
		MoveFileDialog move = host.follow(MoveFileDialog.class);
		ListView folders = move.findViewById(R.id.listview3);
		assertEquals(1, folders.getAdapter().getCount());
		assertEquals("misc", ((com.example.zerocloud.data.FileEntry) folders.getAdapter().getItem(0)).getName());
		AppHost.click(move, R.id.dialog_movefilepath_ok); // still at the root, the folder's parent
		d.settle();
		assertFalse(log.toString(), log.toString().contains("MOVE_FOLDER"));
		assertEquals(Arrays.asList("docs/", "misc/"), d.rows());

		d.action("docs", R.id.item_move);
		MoveFileDialog into = host.follow(MoveFileDialog.class);
		((ListView) into.findViewById(R.id.listview3)).performItemClick(null, 0, 0);
		host.waitUntil("misc opened", () -> ((ListView) into.findViewById(R.id.listview3)).getAdapter().getCount() == 0);
		synchronized (cloud.server().store()) {
			cloud.server().space(d.uid, "WP").folders.remove(misc); // deleted meanwhile, on another device
		}
		AppHost.click(into, R.id.dialog_movefilepath_ok); // refused
		d.tap("docs"); // after the move's task: docs is still below the root
		d.list.getView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(log.toString(), log.toString().contains("MOVE_FOLDER"));
		assertEquals(Arrays.asList("docs/", "misc/"), d.rows());
	}

	@Test
	public void aFileMovedBesideItsNamesakesTakesTheNextFreeName() throws Exception {
		d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "docs");
		d.seedFile(docs, "a.txt", new byte[] { 1 });
		d.seedFile(docs, "a(1).txt", new byte[] { 1 });
		d.seedFile(0, "a.txt", new byte[] { 2 });
		d.pull();

		d.action("a.txt", R.id.item_move);
		MoveFileDialog move = host.follow(MoveFileDialog.class);
		ListView folders = move.findViewById(R.id.listview3);
		folders.performItemClick(null, 0, 0);
		host.waitUntil("docs opened", () -> folders.getAdapter().getCount() == 0);
		AppHost.click(move, R.id.dialog_movefilepath_ok);
		d.settle();
		host.waitUntil("the move", () -> d.rows().equals(Arrays.asList("docs/")));
		assertEquals(Arrays.asList("a(1).txt", "a(2).txt", "a.txt"), d.serverNames(docs));
	}

	@Test
	public void theSelectModeWantsASelectionAndDownloadsNoFolder() throws Exception {
		d = new DriveScreen(cloud, host);
		d.seedFolder(0, "docs");
		d.seedFile(0, "a.txt", new byte[] { 1 });
		d.pull();

		d.action("docs", R.id.item_down);
		toast(R.string.gp_toast_notSupport_downFolder);

		d.click(R.id.fragmentpan_ckmore);
		for (int action : new int[] { R.id.pop_down_l1, R.id.pop_down_l2, R.id.pop_down_l3 }) {
			assertTrue(DriveScreen.inWindows(action).performClick());
			toast(R.string.gp_toast_select_file);
		}
		d.tap("docs");
		assertTrue(d.list.getDisplayItems().get(d.index("docs")).isChecked());
		assertTrue(DriveScreen.inWindows(R.id.pop_down_l1).performClick());
		toast(R.string.gp_toast_notSupport_downFolder);
		assertTrue(com.example.zerocloud.data.GlobalState.remoteFiles.isEmpty());
	}

	@Test
	public void aFileNotYetDownloadedCannotBeOpenedSharedOrMeasured() throws Exception {
		d = new DriveScreen(cloud, host);
		d.seedFolder(0, "empty");
		d.seedFile(0, "a.txt", new byte[] { 1 });
		d.seedFile(0, "zero.txt", new byte[0]);
		d.pull();
		DriveScreen.drainStarted();

		d.tap("a.txt");
		toast(R.string.gp_toast_click_downloadbtn);
		d.longPress("a.txt");
		toast(R.string.gp_toast_downComplete_toshare);
		d.action("zero.txt", R.id.item_info);
		toast(R.string.gp_toast_filesize0);
		d.action("empty", R.id.item_info);
		toast(R.string.gp_toast_nofile_infolder);
		assertNull(DriveScreen.started());
	}

	@Test
	public void aPictureWithALocalCopyOfItsSizeIsNotDownloadedAgain() throws Exception {
		d = new DriveScreen(cloud, host);
		byte[] png = { 1, 2, 3, 4 };
		d.seedFile(0, "p.png", png);
		d.pull();
		File copy = new File(d.personDown(), "p.png");
		copy.getParentFile().mkdirs();
		Files.write(copy.toPath(), png);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		cloud.server().log = new PrintStream(log, true);

		d.tap("p.png");
		ShadowLooper.idleMainLooper();
		assertEquals(copy.getPath(), d.entry("p.png").getDescription());
		assertTrue(com.example.zerocloud.data.GlobalState.remoteFiles.isEmpty());
		assertFalse(log.toString(), log.toString().contains("READ_FILE"));
	}
}
