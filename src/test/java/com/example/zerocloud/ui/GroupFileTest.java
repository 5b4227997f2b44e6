package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.upload.RangeDownloadTask;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.utils.StorageUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Files sent into a group, opened or downloaded, and listed and deleted by type. */
@RunWith(RobolectricTestRunner.class)
public class GroupFileTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** Ticks the row of the file with that name on the file picker. */
	private static void tick(SendLocalFileActivity pick, String name) {
		ListView l = pick.findViewById(R.id.sendfile_listview);
		for (int i = 0; i < pick.currentFiles.size(); i++)
			if (pick.currentFiles.get(i).getName().equals(name))
				((CheckBox) l.getAdapter().getView(i, null, l).findViewById(R.id.ckmore_item_check)).setChecked(true);
	}

	@Test
	public void sendsAnyFileIntoTheGroupButNoFolder() throws Exception {
		File sd = new File(StorageUtil.getStoragePath(0)); // where the file picker starts
		Files.write(new File(sd, "report.txt").toPath(), "quarterly numbers".getBytes(StandardCharsets.UTF_8));
		new File(sd, "photos").mkdirs();
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long gid = other.createGroup("Work", uid);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		ChatActivity chat = GroupPeer.openChat(host, main, "Work");

		AppHost.click(chat, R.id.chatgroup_sendlocal);
		AppHost.click(chat, R.id.linearAll);
		SendLocalFileActivity pick = host.follow(SendLocalFileActivity.class);
		tick(pick, "photos");
		AppHost.click(pick, R.id.sendfile_path_ok);
		assertEquals(pick.getString(R.string.gp_toast_cant_sendfolder), ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		tick(pick, "report.txt");
		AppHost.click(pick, R.id.sendfile_path_ok);
		assertTrue(pick.isFinishing());

		host.waitUntil("the file in the group", () -> {
			synchronized (cloud.server().store()) {
				List<Store.GroupFile> l = List.copyOf(cloud.server().groups().get(0).files.values());
				return l.size() == 1 && l.get(0).live;
			}
		});
		List<GroupMessage> got = other.messages(MessageType.GroupUpLoadFile);
		assertEquals(1, got.size());
		GroupFile f = other.client.decryptGroupData(gid, got.get(0).data, got.get(0).dataLength);
		assertEquals("report.txt", f.name);
		assertEquals(17, f.size);
		assertEquals(uid, f.uploaderId);
	}

	@Test
	public void downloadsTheOthersFileAndOpensIt() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File plan = new File(sd, "plan.txt");
		Files.write(plan.toPath(), "step one, step two".getBytes(StandardCharsets.UTF_8));
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long gid = other.createGroup("Work", uid);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		ChatActivity chat = GroupPeer.openChat(host, main, "Work");

		for (FilePart p : other.client.getFileParts()) // the other's app is connected to its data servers
			other.client.createFile(p);
		RangeDownloadTask up = other.client.getTransferManager().startDownload(plan.getPath(), gid, null, false, false);
		up.await();
		assertEquals(ResultCode.SUCCESS, up.result);
		plan.delete();

		host.waitUntil("the file in the chat", () -> ChatActivity.messages.size() == 1);
		assertEquals("plan.txt", ChatActivity.messages.get(0).getFile().name);
		AppHost.click(chat, R.id.chatactivity_back); // later, from the chat's history
		chat = GroupPeer.openChat(host, main, "Work");
		host.waitUntil("the file in the history", () -> ChatActivity.messages.size() == 1);
		GroupFile f = ChatActivity.messages.get(0).getFile();
		assertEquals("plan.txt", f.name);
		chat.messageList.performItemClick(null, 1, 0);
		File got = new File(UILApplication.dataDir + "/" + uid + "/groupDown/plan.txt");
		host.waitUntil("the download", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the download posts its end 100 ms later
			return f.downloadState == 1;
		});
		assertEquals("step one, step two", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

		chat.messageList.performItemClick(null, 1, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().toString().endsWith("plan.txt"));

		Files.write(plan.toPath(), "step three".getBytes(StandardCharsets.UTF_8)); // a second plan.txt: saved under another name
		up = other.client.getTransferManager().startDownload(plan.getPath(), gid, null, false, false);
		up.await();
		assertEquals(ResultCode.SUCCESS, up.result);
		host.waitUntil("the second file in the chat", () -> ChatActivity.messages.size() == 2);
		GroupFile second = ChatActivity.messages.get(1).getFile();
		chat.messageList.performItemClick(null, 2, 0);
		host.waitUntil("the second download", () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return second.downloadState == 1;
		});
		chat.messageList.performItemClick(null, 2, 0);
		File opened = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		assertEquals("step three", new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8));
		assertEquals(opened.getPath(), second.localPath);
	}

	/** Uploads a local file into the group as that session's app does. */
	private static void upload(com.example.zerocloud.prot.upload.ProtocolClient session, long gid, String name)
			throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
		for (FilePart p : session.getFileParts()) // the app is connected to its data servers
			session.createFile(p);
		RangeDownloadTask up = session.getTransferManager().startDownload(f.getPath(), gid, null, false, false);
		up.await();
		assertEquals(TaskState.Completed, up.state);
	}

	private static List<String> names(GroupShareActivity2 share) {
		List<String> l = new ArrayList<>();
		for (GroupFile f : share.shownFiles)
			l.add(f.name);
		return l;
	}

	@Test
	public void listsSharedFilesByTypeAndDeletesTheSelectedOnes() throws Exception {
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long gid = other.createGroup("Work", uid);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		upload(other.client, gid, "photo.png");
		upload(other.client, gid, "notes.txt");
		upload(UILApplication.getInstance().sessionConfig, gid, "mine.txt");
		ChatActivity chat = GroupPeer.openChat(host, main, "Work");
		AppHost.click(chat, R.id.chatactivity_setiv);
		GroupSettingActivity settings = host.follow(GroupSettingActivity.class);
		host.waitUntil("the settings", () -> !settings.loadingDialog.isShowing());

		AppHost.click(settings, R.id.share_image);
		GroupShareActivity2 images = host.follow(GroupShareActivity2.class);
		assertEquals(List.of("photo.png"), names(images));
		AppHost.click(settings, R.id.share_document);
		GroupShareActivity2 docs = host.follow(GroupShareActivity2.class);
		assertEquals(List.of("mine.txt", "notes.txt"), names(docs));

		AppHost.click(docs, R.id.groupshare_edit);
		ListView list = docs.findViewById(R.id.groupshare_listview);
		list.performItemClick(null, 2, 0); // the other's file
		assertEquals(docs.getString(R.string.gp_toast_nopermission_delthis), ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 0);
		PopupWindow bottom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		bottom.getContentView().findViewById(R.id.popwin_com_down_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		assertEquals(List.of("notes.txt"), names(docs));
		host.waitUntil("deleted", () -> {
			synchronized (cloud.server().store()) {
				return cloud.server().groups().get(0).files.size() == 2;
			}
		});
		List<GroupMessage> got = other.messages(MessageType.GroupFileDelete);
		assertEquals(1, got.size());
		assertEquals("mine.txt", other.client.decryptGroupData(gid, got.get(0).data, got.get(0).dataLength).name);
	}

	@Test
	public void aSelectionCancelledIsNotDeletedWithTheNextOne() throws Exception {
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long gid = other.createGroup("Work", uid);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		upload(UILApplication.getInstance().sessionConfig, gid, "mine.txt");
		upload(UILApplication.getInstance().sessionConfig, gid, "more.txt");
		ChatActivity chat = GroupPeer.openChat(host, main, "Work");
		AppHost.click(chat, R.id.chatactivity_setiv);
		GroupSettingActivity settings = host.follow(GroupSettingActivity.class);
		host.waitUntil("the settings", () -> !settings.loadingDialog.isShowing());
		AppHost.click(settings, R.id.share_document);
		GroupShareActivity2 docs = host.follow(GroupShareActivity2.class);
		assertEquals(List.of("more.txt", "mine.txt"), names(docs));

		AppHost.click(docs, R.id.groupshare_edit);
		ListView list = docs.findViewById(R.id.groupshare_listview);
		list.performItemClick(null, 1, 0); // more.txt, then Back leaves the edit
		docs.onBackPressed();
		AppHost.click(docs, R.id.groupshare_edit);
		list.performItemClick(null, 2, 0); // mine.txt alone
		PopupWindow bottom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		bottom.getContentView().findViewById(R.id.popwin_com_down_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		assertEquals(List.of("more.txt"), names(docs));
	}

	@Test
	public void sendsDocumentsAndPicturesFromTheirListsButNotAnEmptyChoice() throws Exception {
		DeviceMedia.install();
		DeviceMedia.add("Documents", "report.pdf", "application/pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
		DeviceMedia.add("DCIM", "beach.jpg", "image/jpeg", new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0 });
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		other.createGroup("Work", uid);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		ChatActivity chat = GroupPeer.openChat(host, main, "Work");

		AppHost.click(chat, R.id.chatgroup_sendlocal);
		AppHost.click(chat, R.id.linearDoc);
		GroupUploadDocumentActivity documents = host.follow(GroupUploadDocumentActivity.class);
		AppHost.click(documents, R.id.bt_uploading);
		assertEquals(documents.getString(R.string.gp_toast_select_file_first), ShadowToast.getTextOfLatestToast());
		AppHost.click(documents, R.id.groupuplist_ckAll);
		AppHost.click(documents, R.id.bt_uploading);
		assertTrue(documents.isFinishing());

		AppHost.click(chat, R.id.chatgroup_sendlocal);
		AppHost.click(chat, R.id.linearPic);
		GroupUploadImageActivity folders = host.follow(GroupUploadImageActivity.class);
		host.waitUntil("the picture folders", () -> folders.gridView.getAdapter() != null);
		folders.gridView.performItemClick(null, 0, 0);
		GroupUploadImageShow pictures = host.follow(GroupUploadImageShow.class);
		ShadowToast.reset();
		AppHost.click(pictures, R.id.bt_uploading);
		assertEquals(pictures.getString(R.string.gp_toast_select_file_first), ShadowToast.getTextOfLatestToast());
		GridView grid = pictures.findViewById(R.id.child_grid);
		grid.performItemClick(null, 0, 0);
		AppHost.click(pictures, R.id.bt_uploading);
		assertTrue(pictures.isFinishing());

		host.waitUntil("both files in the group", () -> {
			synchronized (cloud.server().store()) {
				return cloud.server().groups().get(0).files.values().stream().filter(f -> f.live).count() == 2;
			}
		});
		List<String> sent = new ArrayList<>();
		for (GroupMessage m : other.messages(MessageType.GroupUpLoadFile))
			sent.add(other.client.decryptGroupData(m.groupId, m.data, m.dataLength).name);
		assertEquals(List.of("report.pdf", "beach.jpg"), sent);
	}
}
