package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.message.EncryptedPayloadPacket;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.RangeDownloadTask;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Chat in a group: send (not blank), receive the other's messages and files (in the order sent), history, copy. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private static List<String> texts() throws Exception {
		List<String> l = new ArrayList<>();
		for (ChatMessage m : ChatActivity.messages)
			if (m.getType() == MessageType.GroupMessage)
				l.add(new String(m.getContent(), "UTF-8"));
		return l;
	}

	@Test
	public void sendsReceivesKeepsAndCopiesMessages() throws Exception {
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long gid = other.createGroup("Work", uid);
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		ChatActivity chat = GroupPeer.openChat(host, main, "Work");

		AppHost.type(chat, R.id.chat_content, "   ");
		AppHost.click(chat, R.id.chat_send);
		assertEquals(chat.getString(R.string.gp_toast_cant_sendnullmsg), ShadowToast.getTextOfLatestToast());

		AppHost.type(chat, R.id.chat_content, "Hello team");
		AppHost.click(chat, R.id.chat_send);
		host.waitUntil("sent", () -> ChatActivity.messages.get(ChatActivity.messages.size() - 1).getMessageId() > 0);
		List<GroupMessage> got = other.messages(MessageType.GroupMessage);
		assertEquals(1, got.size());
		assertEquals("Hello team", other.text(got.get(0)));

		assertEquals(ResultCode.SUCCESS, other.client.sendPacket(
				new EncryptedPayloadPacket(other.client, gid, "Hi, welcome".getBytes("UTF-8"), null)));
		host.waitUntil("the answer shown", () -> ChatActivity.messages.size() == 2);
		assertEquals(List.of("Hello team", "Hi, welcome"), texts());

		ShadowToast.reset();
		chat.messageList.getOnItemLongClickListener().onItemLongClick(chat.messageList, null, 2, 0); // a long press
		assertEquals(chat.getString(R.string.gp_toast_copy_success), ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Hi, welcome", clip.getText().toString());

		AppHost.click(chat, R.id.chatactivity_setiv); // the settings screen syncs the history from the server
		GroupSettingActivity settings = host.follow(GroupSettingActivity.class);
		host.waitUntil("the settings", () -> !settings.loadingDialog.isShowing());
		AppHost.click(settings, R.id.group_header);
		AppHost.click(chat, R.id.chatactivity_back);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat); // as the system does
		host.waitUntil("the avatars' loop ended", () -> Thread.getAllStackTraces().values().stream().noneMatch(s -> java.util.Arrays
				.stream(s).anyMatch(e -> e.getClassName().equals(com.example.zerocloud.utils.AvatarLoadTask.class.getName()))));
		host.waitUntil("the chat's task queue ended", () -> !chat.connectionThread.isAlive());
		ChatActivity again = GroupPeer.openChat(host, main, "Work");
		host.waitUntil("the history", () -> ChatActivity.messages.size() == 2);
		assertEquals(List.of("Hello team", "Hi, welcome"), texts());

		UILApplication.getInstance().sessionConfig.stopReceiving(); // what the other sends now arrives in one poll
		for (String s : List.of("One", "Two"))
			assertEquals(ResultCode.SUCCESS, other.client.sendPacket(new EncryptedPayloadPacket(other.client, gid, s.getBytes("UTF-8"), null)));
		for (FilePart p : other.client.getFileParts())
			other.client.createFile(p);
		for (String name : List.of("a.txt", "b.txt")) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			Files.write(f.toPath(), name.getBytes("UTF-8"));
			RangeDownloadTask up = other.client.getTransferManager().startDownload(f.getPath(), gid, null, false, false);
			up.await();
			assertEquals(ResultCode.SUCCESS, up.result);
		}
		UILApplication.getInstance().sessionConfig.startReceiving();
		host.waitUntil("the four shown", () -> ChatActivity.messages.size() == 6);
		assertEquals(List.of("Hello team", "Hi, welcome", "One", "Two"), texts()); // in the order sent
		assertEquals("a.txt", ChatActivity.messages.get(4).getFile().name);
		assertEquals("b.txt", ChatActivity.messages.get(5).getFile().name);
	}
}
