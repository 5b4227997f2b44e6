package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A group is created with a type and a way to join picked on their own screens. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void createsAGroupWithTypeAndQuestion() {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		Fragment_group tab = GroupPeer.openGroupTab(host, main);
		AppHost.click(main, R.id.iv_group_selectAdd);
		AppHost.click(main, R.id.im_creat_name);
		CreateGroupActivity create = host.awaitStarted(CreateGroupActivity.class);

		AppHost.click(create, R.id.creategroup_ok); // no name yet
		assertEquals(create.getString(R.string.gp_fun_creategroup_nameinput), ShadowToast.getTextOfLatestToast());

		AppHost.type(create, R.id.creategroup_name, "Chess club");
		AppHost.type(create, R.id.creategroup_note, "Sundays at ten");
		AppHost.click(create, R.id.creategroup_type);
		ChoiceTypeActivity type = host.follow(ChoiceTypeActivity.class);
		type.findViewById(R.id.grouptype_hobby).performClick();
		AppHost.click(type, R.id.grouptype_ok);
		AppHost.deliverResult(create, type);
		AppHost.click(create, R.id.creategroup_verify);
		ChoiceVerifyActivity verify = host.follow(ChoiceVerifyActivity.class);
		verify.findViewById(R.id.groupverify_adminqs).performClick();
		AppHost.type(verify, R.id.groupverify_question, "Best opening?");
		AppHost.click(verify, R.id.groupverify_ok);
		AppHost.deliverResult(create, verify);
		assertEquals(create.getString(R.string.gp_typechoice_hobby),
				((TextView) create.findViewById(R.id.creategroup_type)).getText().toString());

		AppHost.click(create, R.id.creategroup_ok);
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.dialog_default_ok).performClick();
		host.waitUntil("the group in the list", () -> create.isFinishing() && tab.groupList != null
				&& tab.groupList.size() == 2 && "Chess club".equals(tab.groupList.get(1).getName()));

		Store.Group g = cloud.server().groups().get(0);
		synchronized (cloud.server().store()) {
			assertEquals("Chess club", g.name);
			assertEquals("Sundays at ten", g.intro);
			assertEquals(3, g.type); // hobby
			assertEquals(1, g.joinRule); // answerAdministrator
			assertEquals("Best opening?", g.question);
			assertEquals(uid, g.creatorId);
			assertTrue(g.members.containsKey(uid));
		}
	}
}
