package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.message.ApplyInfo;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find a group by its id and apply to join; the owner's yes makes the user a member. */
@RunWith(RobolectricTestRunner.class)
public class GroupFindTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private MainActivity main;

	private GroupFindActivity openFind() {
		AppHost.click(main, R.id.iv_group_selectAdd);
		AppHost.click(main, R.id.im_search_name);
		return host.awaitStarted(GroupFindActivity.class);
	}

	private void search(GroupFindActivity find, String id) {
		ShadowToast.reset();
		AppHost.type(find, R.id.groupfind_idinput, id);
		AppHost.click(find, R.id.groupfind_search);
	}

	private String toastAfter(String what) {
		host.waitUntil(what, () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void appliesWithTheAnswerAndBecomesAMemberWhenTheOwnerAgrees() throws Exception {
		GroupPeer owner = new GroupPeer(cloud, "13800000002", "password2");
		long gid = owner.createGroup("Chess", MemberPermission.answerAdministrator, "Best opening?");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		main = host.loginToMain(cloud, "13800000001", "password1");
		Fragment_group tab = GroupPeer.openGroupTab(host, main);

		GroupFindActivity find = openFind();
		search(find, String.valueOf(gid));
		host.waitUntil("the group shown", () -> "Chess".equals(((TextView) find.findViewById(R.id.groupfind_name)).getText().toString()));
		assertEquals("Best opening?", ((TextView) find.findViewById(R.id.groupfind_reason)).getHint().toString());
		AppHost.type(find, R.id.groupfind_reason, "Sicilian");
		AppHost.click(find, R.id.groupfind_apply);
		assertEquals(find.getString(R.string.gp_toast_verReq_hasSend), toastAfter("the request sent"));
		assertTrue(find.isFinishing());

		List<GroupMessage> got = owner.messages(MessageType.IntoGroupApply);
		assertEquals(1, got.size());
		ApplyInfo apply = (ApplyInfo) got.get(0);
		assertEquals(uid, apply.getUserId());
		assertEquals("Sicilian", new String(apply.getReason(), "UTF-8"));
		assertEquals(ResultCode.SUCCESS, owner.client.respondApply(uid, apply.getRequestId()));

		// the app hears of it at its next poll and lists the group among the joined ones
		UILApplication.getInstance().sessionConfig.setPollInterval(200);
		host.waitUntil("the joined group listed", () -> tab.groupList != null && tab.groupList.size() == 2
				&& "Chess".equals(tab.groupList.get(1).getName()));
		synchronized (cloud.server().store()) {
			assertTrue(cloud.server().groups().get(0).members.containsKey(uid));
		}
	}

	@Test
	public void refusesWhatCannotBeSent() throws Exception {
		GroupPeer owner = new GroupPeer(cloud, "13800000002", "password2");
		long open = owner.createGroup("Open");
		long closed = owner.createGroup("Closed", MemberPermission.notAllowAnyone, "");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long mine = owner.createGroup("Mine", uid);
		main = host.loginToMain(cloud, "13800000001", "password1");
		GroupPeer.openGroupTab(host, main);
		GroupFindActivity find = openFind();

		search(find, " ");
		assertEquals(find.getString(R.string.gp_toast_input_id), ShadowToast.getTextOfLatestToast());
		search(find, "12ab");
		assertEquals(find.getString(R.string.gp_toast_id_notexist), ShadowToast.getTextOfLatestToast());
		search(find, "99999");
		assertEquals("未找到", toastAfter("no such group"));

		search(find, String.valueOf(open));
		host.waitUntil("the group shown", () -> find.groupInfoLayout.getVisibility() == android.view.View.VISIBLE);
		ShadowToast.reset();
		AppHost.type(find, R.id.groupfind_reason, "  ");
		AppHost.click(find, R.id.groupfind_apply);
		assertEquals(find.getString(R.string.gp_toast_input_applyReason), ShadowToast.getTextOfLatestToast());

		for (long[] refused : new long[][] { { closed }, { mine } }) {
			AppHost.click(find, R.id.back); // back to the search
			search(find, String.valueOf(refused[0]));
			host.waitUntil("the group shown", () -> find.groupInfoLayout.getVisibility() == android.view.View.VISIBLE);
			ShadowToast.reset();
			AppHost.type(find, R.id.groupfind_reason, "let me in");
			AppHost.click(find, R.id.groupfind_apply);
			assertEquals(refused[0] == closed ? "操作失败" : "已处理过", toastAfter("the refusal"));
		}
		assertTrue(owner.messages(MessageType.IntoGroupApply).isEmpty());
	}
}
