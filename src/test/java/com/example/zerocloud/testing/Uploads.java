package com.example.zerocloud.testing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.upload.SingleDownloadTask;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.ui.ChoiceServerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.RuntimeEnvironment;

/** Steps and checks the upload and cloud-choice tests share. */
public final class Uploads {

	private Uploads() {
	}

	/** A folder in the drive's root, made through a session of the account's own (before the app logs in). */
	public static long seedFolder(String account, String password, String name) throws Exception {
		ProtocolClient seed = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, seed.login(account, password, "", "seed", false));
		FileEntry2 root = new FileEntry2(seed);
		assertEquals(ResultCode.SUCCESS, root.load("WP"));
		FileEntry2 folder = new FileEntry2(seed);
		folder.name = name;
		assertEquals(ResultCode.SUCCESS, new FileOperations(seed).uploadFile(root, folder, ""));
		seed.logout();
		return folder.id;
	}

	/** n bytes of a fixed pseudo-random content. */
	public static byte[] bytes(int n) {
		byte[] b = new byte[n];
		new java.util.Random(n).nextBytes(b);
		return b;
	}

	/** Ticks the row of the upload tab's list that shows this file. */
	public static void tick(Activity main, File f) {
		android.widget.ListView list = main.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++)
			if (((android.widget.TextView) list.getChildAt(i).findViewById(R.id.upload_item_tv)).getText().toString()
					.equals(f.getName())) {
				list.getChildAt(i).findViewById(R.id.upload_item_check).performClick();
				return;
			}
		throw new AssertionError(f.getName() + " is not listed");
	}

	/** Waits until the transfer list (the third tab, now shown) reports the uploads complete. */
	public static void awaitUploaded(AppHost host, Activity main) {
		host.waitUntil("the upload", () -> main.getString(R.string.gp_toast_upload_complete)
				.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** Logs in as 13800000001 and waits until the drive has listed its root (the upload target by default). */
	public static com.example.zerocloud.fragment.MainActivity login(AppHost host, ServerRule cloud) {
		com.example.zerocloud.fragment.MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		host.waitUntil("the drive's root", () -> com.example.zerocloud.ui.ChoicePathActivity.selectedFolder != null);
		return main;
	}

	/** Waits for the grids of the ChoiceServerActivity the app opened and returns it. */
	public static ChoiceServerActivity openClouds(AppHost host) {
		ChoiceServerActivity cs = host.follow(ChoiceServerActivity.class);
		host.waitUntil("the clouds", () -> ((GridView) cs.findViewById(R.id.serverchoice_pubGridView)).getAdapter() != null);
		return cs;
	}

	/** Taps the cloud with this id in the public or private grid. */
	public static void tap(ChoiceServerActivity cs, long id) {
		for (int grid : new int[] { R.id.serverchoice_pubGridView, R.id.serverchoice_priGridView }) {
			GridView g = cs.findViewById(grid);
			for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++)
				if (((ServerInfo) g.getAdapter().getItem(i)).getId() == id) {
					shadowOf(g).performItemClick(i);
					return;
				}
		}
		throw new AssertionError("no cloud " + id + " on the screen");
	}

	/** In the ChoiceServerActivity the app opened: ticks these clouds, confirms, and hands the result to parent. */
	public static void chooseClouds(AppHost host, Activity parent, long... ids) {
		ChoiceServerActivity cs = openClouds(host);
		for (long id : ids)
			tap(cs, id);
		AppHost.click(cs, R.id.serverchoice_ok);
		host.waitUntil("the choice saved", cs::isFinishing);
		AppHost.deliverResult(parent, cs);
	}

	/** The server holds the file in that folder, spread evenly over exactly these clouds; it downloads back identical. */
	public static void assertStored(ServerRule cloud, long uid, String name, byte[] content, long folderId,
			Integer... clouds) throws Exception {
		Set<Integer> on = new TreeSet<>();
		long bytes = 0;
		synchronized (cloud.server().store()) {
			Store.Space wp = cloud.server().space(uid, "WP");
			assertEquals(1, wp.files.size());
			assertEquals(folderId, wp.files.values().iterator().next().folderId);
			for (Store.Part p : cloud.server().parts(uid)) {
				assertTrue(p.live);
				assertTrue(p.size() >= content.length / clouds.length); // an even share on each
				on.add(p.serverId);
				bytes += p.size();
			}
		}
		assertEquals(new TreeSet<>(java.util.Arrays.asList(clouds)), on);
		assertEquals(content.length, bytes);

		ProtocolClient session = UILApplication.getInstance().sessionConfig;
		FileEntry2 root = new FileEntry2(session);
		assertEquals(ResultCode.SUCCESS, root.load("WP", true));
		FileEntry found = null;
		for (FileEntry f : root.files)
			if (f.name.equals(name))
				found = f;
		assertNotNull(name + " is not in the drive", found);
		File back = new File(RuntimeEnvironment.getApplication().getCacheDir(), "back-" + name);
		SingleDownloadTask down = session.getTransferManager().startSingleUpload("WP", found, back.getPath(), null);
		down.await();
		assertEquals(ResultCode.SUCCESS, down.result);
		assertArrayEquals(content, Files.readAllBytes(back.toPath()));
	}
}
