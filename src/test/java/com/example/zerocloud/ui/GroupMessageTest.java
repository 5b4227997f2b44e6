package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Applications reach the owner, who agrees or refuses on the group messages screen; joins, refusals, exits and dissolves reach the other members there.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private MainActivity main;

	private Fragment_group login(String account, String password) {
		main = host.loginToMain(cloud, account, password);
		return GroupPeer.openGroupTab(host, main);
	}

	/** Lets the app poll often and opens the group messages once the badge shows. */
	private GroupMessageActivity openMessages(int rows) {
		UILApplication.getInstance().sessionConfig.setPollInterval(200);
		host.waitUntil("the new-message badge", () -> main.findViewById(R.id.group_msg_tishi).getVisibility() == View.VISIBLE);
		host.waitUntil(rows + " messages kept", () -> kept() == rows);
		AppHost.click(main, R.id.framelv_group_info);
		GroupMessageActivity msgs = host.awaitStarted(GroupMessageActivity.class);
		host.waitUntil(rows + " messages", () -> msgs.listView.getAdapter().getCount() == rows);
		return msgs;
	}

	/** The group messages the app keeps for its user. */
	private static int kept() {
		try (Cursor c = UILApplication.database.openDatabase().rawQuery("select count(*) from GPmessage where userId = ?",
				new String[] { String.valueOf(UILApplication.getInstance().sessionConfig.userId) })) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			UILApplication.database.closeDatabase();
		}
	}

	private static String row(GroupMessageActivity msgs, int i) {
		ListView l = msgs.listView;
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.message_item_reason)).getText().toString();
	}

	private ApplyActivity openApplication(GroupMessageActivity msgs, int i) {
		msgs.listView.performItemClick(null, i, 0);
		return host.follow(ApplyActivity.class);
	}

	@Test
	public void theOwnerAgreesToAnApplication() throws Exception {
		GroupPeer me = new GroupPeer(cloud, "13800000001", "password1");
		long gid = me.createGroup("Chess");
		me.client.logout();
		GroupPeer applicant = new GroupPeer(cloud, "13800000002", "password2");
		assertEquals(ResultCode.SUCCESS, applicant.client.applyGroup(gid, "I play every day"));

		login("13800000001", "password1");
		GroupMessageActivity msgs = openMessages(1);
		assertEquals("13800000002 申请加入群 Chess（" + gid + "）", row(msgs, 0));
		ApplyActivity apply = openApplication(msgs, 0);
		assertEquals("I play every day", ((TextView) apply.findViewById(R.id.message_item_reason)).getText().toString());
		AppHost.click(apply, R.id.agree);
		host.waitUntil("the answer sent", apply::isFinishing);
		AppHost.deliverResult(msgs, apply);

		assertEquals(1, GroupMessageActivity.messages.get(0).getReadState()); // shown as handled
		synchronized (cloud.server().store()) {
			assertTrue(cloud.server().groups().get(0).members.containsKey(applicant.userId));
		}
		assertEquals(1, applicant.messages(MessageType.IntoGroupPass).size());
	}

	@Test
	public void aRefusalReachesTheApplicantAndMessagesCanBeDeleted() throws Exception {
		GroupPeer me = new GroupPeer(cloud, "13800000001", "password1");
		long gid = me.createGroup("Chess");
		me.client.logout();
		GroupPeer applicant = new GroupPeer(cloud, "13800000002", "password2");
		applicant.client.applyGroup(gid, "please");
		GroupPeer member = new GroupPeer(cloud, "13800000003", "password3");
		member.client.applyGroup(gid, "me too");

		login("13800000001", "password1");
		GroupMessageActivity msgs = openMessages(2);
		int row = row(msgs, 0).startsWith("13800000002") ? 0 : 1;
		// an ordinary member cannot answer for the group
		assertEquals(ResultCode.SUCCESS, UILApplication.getInstance().sessionConfig.answerApplication(gid, member.userId, "", true));
		assertEquals(ResultCode.FAILED, member.client.answerApplication(gid, applicant.userId, "", true));
		ApplyActivity apply = openApplication(msgs, row);
		AppHost.click(apply, R.id.refuse);
		host.waitUntil("the answer sent", apply::isFinishing);
		AppHost.deliverResult(msgs, apply);
		synchronized (cloud.server().store()) {
			assertFalse(cloud.server().groups().get(0).members.containsKey(applicant.userId));
		}
		assertEquals(1, applicant.messages(MessageType.IntoGroupRefused).size());

		msgs.listView.getOnItemLongClickListener().onItemLongClick(msgs.listView, null, row, 0); // a long press
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		assertEquals(1, msgs.listView.getAdapter().getCount());
		msgs.finish();
		AppHost.click(main, R.id.framelv_group_info);
		GroupMessageActivity again = host.awaitStarted(GroupMessageActivity.class);
		host.waitUntil("the kept message", () -> again.listView.getAdapter().getCount() == 1);
	}

	@Test
	public void joinsRefusalsExitsAndDissolvesReachTheMember() throws Exception {
		GroupPeer owner = new GroupPeer(cloud, "13800000002", "password2");
		GroupPeer other = new GroupPeer(cloud, "13800000003", "password3");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long work = owner.createGroup("Work", uid, other.userId);
		long open = owner.createGroup("Open");
		long closedDoor = owner.createGroup("Strict");
		owner.messages();
		Fragment_group tab = login("13800000001", "password1");
		UILApplication.getInstance().sessionConfig.applyGroup(open, "hi");
		UILApplication.getInstance().sessionConfig.applyGroup(closedDoor, "hi");
		List<Long> requests = new ArrayList<>();
		owner.messages(MessageType.IntoGroupApply).forEach(m -> requests.add(m.messageId));
		owner.client.respondApply(uid, requests.get(0));
		owner.client.answerApplication(closedDoor, uid, "no", false);
		assertEquals(ResultCode.SUCCESS, other.client.leaveGroup(work));
		assertEquals(ResultCode.SUCCESS, owner.client.leaveGroup(work)); // the creator leaving dissolves it
		cloud.server().queueSystemInfo(uid, owner.userId, "Notice", "Maintenance tonight");

		GroupMessageActivity msgs = openMessages(6);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			rows.add(row(msgs, i));
		assertTrue(rows.toString(), rows.contains("您已成功加入群 Open"));
		assertTrue(rows.toString(), rows.contains("您加入群 Strict 的申请被拒绝"));
		assertTrue(rows.toString(), rows.contains("13800000003（" + other.userId + "）退出了群 Work"));
		assertTrue(rows.toString(), rows.contains("Work 群已解散"));
		host.waitUntil("Work gone from the list", () -> tab.groupList.size() == 2 && "Open".equals(tab.groupList.get(1).getName()));

		msgs.listView.performItemClick(null, rows.indexOf("您已成功加入群 Open"), 0);
		GroupIntopassActivity pass = host.follow(GroupIntopassActivity.class);
		assertEquals("Open", ((TextView) pass.findViewById(R.id.groupintopass_groupname)).getText().toString());
		msgs.listView.performItemClick(null, rows.indexOf("Maintenance tonight()"), 0);
		GroupMessageItemActivity info = host.follow(GroupMessageItemActivity.class);
		assertEquals("    Maintenance tonight", ((TextView) info.findViewById(R.id.func_detail_content)).getText().toString());
		assertEquals("(ID:" + owner.userId + ")", ((TextView) info.findViewById(R.id.func_detail_userid)).getText().toString());
	}
}
