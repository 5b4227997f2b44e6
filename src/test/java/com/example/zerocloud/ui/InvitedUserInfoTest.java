package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.message.ItemListResponse;
import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 73: the profile of a user the account invited. */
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
		host.loginToMain(cloud, "13800000001", "password1");
		ItemListResponse invited = new ItemListResponse();
		assertEquals(ResultCode.SUCCESS, UILApplication.getInstance().sessionConfig.send(invited));
		GroupUser user = invited.getItems().get(0);

		// nothing in the app opens this screen; it is started as the system would for its intent
		InvitedUserInfoActivity info = AppHost.start(InvitedUserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InvitedUserInfoActivity.class).putExtra("user", user));
		assertEquals("13800000002", ((TextView) info.findViewById(R.id.groupuserinfo_name)).getText().toString());
		host.waitUntil("the profile", () -> String.valueOf(friend.userId)
				.equals(((TextView) info.findViewById(R.id.groupuserinfo_userID)).getText().toString()));
	}
}
