package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 73: the profile of a user the account invited, from the list of invitees. */
@RunWith(RobolectricTestRunner.class)
public class InvitedUserInfoTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void showsTheInvitedUsersProfile() throws Exception {
		long me = cloud.server().seedAccount("13800000001", "password1");
		ProtocolClient friend = new ProtocolClient();
		friend.requestVerCode("13800000002");
		assertEquals(ResultCode.SUCCESS, friend.register("13800000002", cloud.server().lastCode("13800000002"),
				"password2", "hint", "", String.valueOf(me))); // invited by this account
		AppHost.click(host.loginToMain(cloud, "13800000001", "password1"), R.id.fragmentpan_head);
		AppHost.click(host.follow(SettingActivity.class), R.id.setting_addspace);
		AppHost.click(host.follow(AddSpaceActivity.class), R.id.addspace_toList);
		InviatedActivity invited = host.follow(InviatedActivity.class);
		ListView list = invited.findViewById(R.id.invited_listview);
		host.waitUntil("the invitees", () -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		InvitedUserInfoActivity info = host.follow(InvitedUserInfoActivity.class);
		assertEquals("13800000002", ((TextView) info.findViewById(R.id.groupuserinfo_name)).getText().toString());
		host.waitUntil("the profile", () -> String.valueOf(friend.userId)
				.equals(((TextView) info.findViewById(R.id.groupuserinfo_userID)).getText().toString()));
	}
}
