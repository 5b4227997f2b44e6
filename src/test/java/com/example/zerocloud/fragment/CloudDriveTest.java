package com.example.zerocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.MoveFileDialog;
import com.example.zerocloud.ui.SearchActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The cloud drive jobs (jobs.md §2.B 24–37) through the drive page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void browsesFoldersWithThePathStripBackAndPullToRefresh() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "docs");
		d.seedFolder(docs, "inner");
		d.seedFile(0, "a.txt", "hello".getBytes("UTF-8"));
		assertEquals(Arrays.asList(), d.rows());

		d.pull();
		assertEquals(Arrays.asList("docs/", "a.txt"), d.rows());

		ViewGroup strip = d.list.getView().findViewById(R.id.file2_framelayout);
		d.tap("docs");
		assertEquals(Arrays.asList("inner/"), d.rows());
		assertEquals(1, strip.getChildCount());
		d.tap("inner");
		strip.getChildAt(1).performClick(); // the first tab: the folder stays, so does the strip
		assertEquals(2, strip.getChildCount());
		back(d);
		assertEquals(Arrays.asList("inner/"), d.rows());
		assertEquals(1, strip.getChildCount());

		back(d);
		assertEquals(Arrays.asList("docs/", "a.txt"), d.rows());
		assertEquals(0, strip.getChildCount());
		back(d);
		assertEquals(d.main.getString(R.string.gp_toast_doubleclick_exit), ShadowToast.getTextOfLatestToast());
	}

	private static void back(DriveScreen d) {
		d.list.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sortsByTimeOrNameEachTogglingWithFoldersFirst() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		AtomicLong now = new AtomicLong(System.currentTimeMillis());
		cloud.server().setClock(now::get);
		d.seedFolder(0, "a");
		d.seedFile(0, "x.txt", new byte[] { 1 });
		now.addAndGet(60_000);
		d.seedFolder(0, "b");
		d.seedFile(0, "y.txt", new byte[] { 2 });
		d.pull();

		sort(d, 0);
		assertEquals(Arrays.asList("b/", "a/", "y.txt", "x.txt"), d.rows());
		sort(d, 0);
		assertEquals(Arrays.asList("a/", "b/", "x.txt", "y.txt"), d.rows());
		sort(d, 1);
		assertEquals(Arrays.asList("a/", "b/", "x.txt", "y.txt"), d.rows());
		sort(d, 1);
		assertEquals(Arrays.asList("b/", "a/", "y.txt", "x.txt"), d.rows());
	}

	private static void sort(DriveScreen d, int option) {
		d.click(R.id.fragmentpan_sort);
		ListView menu = DriveScreen.popup().getContentView().findViewById(R.id.listView);
		menu.performItemClick(null, option, option);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void searchFindsNamesInTheCurrentFolderAndOpensAFolderResult() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "Docs");
		d.seedFolder(docs, "inner");
		d.seedFolder(0, "music");
		d.seedFile(0, "mydoc.txt", new byte[] { 1 });
		d.pull();

		d.click(R.id.fragmentpan_search);
		SearchActivity search = host.follow(SearchActivity.class);
		AppHost.type(search, R.id.etSearch, "DOC");
		search.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView results = search.findViewById(R.id.mListView);
		assertEquals(Arrays.asList("mydoc.txt", "Docs"), names(results));

		results.performItemClick(null, 1, 1);
		host.waitUntil("the folder's content", () -> names(results).equals(Arrays.asList("inner")));
	}

	private static java.util.List<String> names(ListView l) {
		java.util.List<String> n = new java.util.ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			n.add(((com.example.zerocloud.data.FileEntry) l.getAdapter().getItem(i)).getName());
		return n;
	}

	@Test
	public void createsAFolderUnderTheProposedName() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFolder(0, "新建文件夹");
		d.pull();

		d.click(R.id.fragmentpan_pkg);
		assertEquals("新建文件夹(1)", DriveScreen.text(DriveScreen.dialog().getWindow().getDecorView(), R.id.dialog_newpkg_et));
		d.answer(0, null, R.id.dialog_newpkg_ok);
		assertEquals(Arrays.asList("新建文件夹(1)/", "新建文件夹/"), d.serverNames(0));
		d.tap("新建文件夹(1)"); // its row drawn, then opened
		assertEquals(Arrays.asList(), d.rows());
		assertEquals(1, ((ViewGroup) d.list.getView().findViewById(R.id.file2_framelayout)).getChildCount());
	}

	@Test
	public void renamesAFileKeepingItsExtension() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFile(0, "report.txt", new byte[] { 1 });
		d.pull();

		d.action("report.txt", R.id.item_rename);
		assertEquals("report", DriveScreen.text(DriveScreen.dialog().getWindow().getDecorView(), R.id.dialog_rename_et));
		d.answer(R.id.dialog_rename_et, "summary", R.id.dialog_rename_ok);
		host.waitUntil("the new name", () -> d.rows().equals(Arrays.asList("summary.txt")));
		assertEquals(Arrays.asList("summary.txt"), d.serverNames(0));
	}

	@Test
	public void movesAFileIntoAFolderPickedInTheMoveDialog() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "docs");
		d.seedFolder(0, "misc");
		d.seedFile(0, "a.txt", new byte[] { 1 });
		d.pull();

		move(d, "a.txt", Arrays.asList("docs", "misc"));
		host.waitUntil("the file moved", () -> d.rows().equals(Arrays.asList("docs/", "misc/")));
		move(d, "misc", Arrays.asList("docs")); // a second move, of a folder
		host.waitUntil("the folder moved", () -> d.rows().equals(Arrays.asList("docs/")));
		assertEquals(Arrays.asList("docs/"), d.serverNames(0));
		assertEquals(Arrays.asList("a.txt", "misc/"), d.serverNames(docs));
	}

	/** Moves a row into the first folder the move dialog offers (it offers these). */
	private void move(DriveScreen d, String row, java.util.List<String> offered) {
		d.action(row, R.id.item_move);
		MoveFileDialog move = host.follow(MoveFileDialog.class);
		ListView folders = move.findViewById(R.id.listview3);
		assertEquals(offered, names(folders));
		folders.performItemClick(null, 0, 0);
		host.waitUntil("docs opened", () -> folders.getAdapter().getCount() == 0);
		AppHost.click(move, R.id.dialog_movefilepath_ok);
		d.settle();
	}

	@Test
	public void deletesAFileThroughItsTransactionAndLowersTheSpaceUsed() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFile(0, "a.txt", new byte[1000]);
		d.seedFile(0, "b.txt", new byte[1]);
		d.pull();
		long used = d.session.usedSpace;

		d.action("a.txt", R.id.item_delete);
		assertEquals(d.main.getString(R.string.gp_text_deletefile_sure),
				DriveScreen.text(DriveScreen.dialog().getWindow().getDecorView(), R.id.dialog_delete_text));
		d.answer(0, null, R.id.dialog_delete_ok);
		host.waitUntil("the row gone", () -> d.rows().equals(Arrays.asList("b.txt")));
		assertEquals(Arrays.asList("b.txt"), d.serverNames(0));
		assertEquals(used - 1000, d.session.usedSpace);
		assertEquals(1, cloud.server().usedSpace(d.uid));
	}

	@Test
	public void selectsAllAndDeletesThemShowingProgress() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "docs");
		d.seedFile(docs, "in.txt", new byte[10]);
		d.seedFile(0, "a.txt", new byte[10]);
		d.pull();

		d.click(R.id.fragmentpan_ckmore);
		assertTrue(DriveScreen.inWindows(R.id.pop_top_all).performClick());
		ShadowLooper.idleMainLooper();
		for (com.example.zerocloud.data.FileEntry e : d.list.getDisplayItems())
			assertTrue(e.getName(), e.isChecked());
		assertTrue(DriveScreen.inWindows(R.id.pop_down_l3).performClick());
		assertTrue(DriveScreen.dialog().findViewById(R.id.dialog_delete_ok).performClick());
		assertEquals(String.format(d.main.getString(R.string.gp_text_fragmentlist_deleting), 0, 2),
				DriveScreen.text(d.list.loadingDialog.getWindow().getDecorView(), R.id.progressText));
		d.settle();
		host.waitUntil("the rows gone", () -> d.rows().isEmpty());
		assertEquals(Arrays.asList(), d.serverNames(0));
		assertEquals(0, cloud.server().usedSpace(d.uid));
		assertTrue(cloud.server().space(d.uid, "WP").folders.isEmpty());
	}

	@Test
	public void cutsAndDownloadsTheSelection() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "docs");
		d.seedFile(0, "a.txt", new byte[] { 1 });
		d.seedFile(0, "b.txt", new byte[] { 2 });
		d.pull();

		d.click(R.id.fragmentpan_ckmore);
		d.tap("a.txt");
		assertTrue(DriveScreen.inWindows(R.id.pop_down_l2).performClick());
		MoveFileDialog move = host.follow(MoveFileDialog.class);
		((ListView) move.findViewById(R.id.listview3)).performItemClick(null, 0, 0);
		host.waitUntil("docs opened", () -> ((ListView) move.findViewById(R.id.listview3)).getAdapter().getCount() == 0);
		AppHost.click(move, R.id.dialog_movefilepath_ok);
		d.settle();
		assertEquals(Arrays.asList("a.txt"), d.serverNames(docs));

		java.io.File copy = new java.io.File(d.personDown(), "b.txt");
		d.click(R.id.fragmentpan_ckmore);
		d.tap("b.txt");
		assertTrue(DriveScreen.inWindows(R.id.pop_down_l1).performClick());
		host.waitUntil("the download", () -> copy.length() == 1);
	}

	@Test
	public void downloadsFilesWithNamesOfOneOrTwoLetters() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFile(0, "ab", new byte[] { 1 });
		d.seedFile(0, "c", new byte[] { 2 });
		d.pull();

		java.io.File ab = new java.io.File(d.personDown(), "ab"), c = new java.io.File(d.personDown(), "c");
		d.click(R.id.fragmentpan_ckmore);
		d.tap("ab");
		d.tap("c");
		assertTrue(DriveScreen.inWindows(R.id.pop_down_l1).performClick());
		host.waitUntil("the downloads", () -> ab.length() == 1 && c.length() == 1);
	}

	@Test
	public void downloadsAFileByteForByteFromTheStorageServers() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		byte[] content = new byte[700 * 1024];
		new java.util.Random(7).nextBytes(content);
		d.seedFile(0, "big.bin", content);
		d.pull();

		java.io.File copy = d.download("big.bin");
		assertEquals(2, MainActivity.getCurrentPageIndex()); // the transfer page shows it
		assertTrue(Arrays.equals(content, java.nio.file.Files.readAllBytes(copy.toPath())));
		assertEquals(copy.getPath(), d.entry("big.bin").getDescription());
	}

	@Test
	public void opensADownloadedFile() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFile(0, "a.txt", "text".getBytes("UTF-8"));
		d.pull();
		java.io.File copy = d.download("a.txt");
		DriveScreen.drainStarted();

		d.tap("a.txt");
		android.content.Intent view = DriveScreen.started();
		assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
		assertEquals(android.net.Uri.fromFile(copy), view.getData());
	}

	@Test
	public void sharesADownloadedFileOnALongPress() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFile(0, "a.txt", "text".getBytes("UTF-8"));
		d.pull();
		java.io.File copy = d.download("a.txt");
		DriveScreen.drainStarted();

		d.longPress("a.txt");
		android.content.Intent chooser = DriveScreen.started();
		assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
		android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
		assertEquals(android.net.Uri.fromFile(copy), send.getParcelableExtra(android.content.Intent.EXTRA_STREAM));
	}

	@Test
	public void showsWhichCloudHoldsEachBlockOfAFile() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		d.seedFile(0, "a.txt", new byte[5000]);
		d.pull();

		d.action("a.txt", R.id.item_info);
		android.widget.GridView grid = DriveScreen.dialog().findViewById(R.id.fileinfo_gridview);
		java.util.Set<Integer> icons = new java.util.HashSet<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.widget.ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.fileinfo_item_cloud);
			icons.add(org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(new java.util.HashSet<Integer>(Arrays.asList(R.drawable.cloudp1, R.drawable.cloudp2)), icons);
	}

	@Test
	public void showsAFoldersSpaceAsAPieChart() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		long docs = d.seedFolder(0, "docs");
		d.seedFile(docs, "a.txt", new byte[3000]);
		d.seedFile(docs, "b.txt", new byte[1000]);
		d.pull();

		d.action("docs", R.id.item_info);
		android.view.View info = DriveScreen.dialog().getWindow().getDecorView();
		assertEquals("docs", DriveScreen.text(info, R.id.folderinfo_title));
		assertEquals("2", DriveScreen.text(info, R.id.namespace_filesize));
		assertEquals(com.example.zerocloud.utils.FormatUtil.formatSize(4000), DriveScreen.text(info, R.id.namespace_size));
		assertTrue(info.findViewById(R.id.piechart).isShown());
	}

	@Test
	public void theNoNetworkBarOpensTheWifiPicker() throws Exception {
		DriveScreen d = new DriveScreen(cloud, host);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) d.main
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		host.broadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(d.main.findViewById(R.id.hasNetwork).isShown());
		DriveScreen.drainStarted();

		d.click(R.id.hasNetwork);
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", DriveScreen.started().getAction());
	}
}
