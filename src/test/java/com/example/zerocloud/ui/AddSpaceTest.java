package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

/**
 * The invitation screen (Settings, beside buy space) tells what inviting earns, shares
 * the invitation with the user's id, and lists the friends who registered with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSpaceTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void inviteAndSeeWhoCame() throws Exception {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).nickname = "小明";
		}
		AppHost.click(host.loginToMain(cloud, "13800000001", "password1"), R.id.fragmentpan_head);
		AppHost.click(host.follow(SettingActivity.class), R.id.setting_addspace);
		AddSpaceActivity add = host.follow(AddSpaceActivity.class);
		TextView content = add.findViewById(R.id.addspace_content);
		host.waitUntil("what inviting earns", () -> content.length() > 0);
		assertEquals("邀请好友注册时填写您的账号 13800000001，每邀请一位好友可获得 100.00MB 空间，最多可获得 100.00GB。",
				content.getText().toString());
		// a friend registers with what the screen names as activation code
		ProtocolClient friend = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, friend.requestVerCode("13800000002"));
		assertEquals(ResultCode.SUCCESS, friend.register("13800000002", cloud.server().lastCode("13800000002"),
				"password2", "hint", "", "13800000001"));

		AppHost.click(add, R.id.addspace_toInfo);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我正在使用零知云盘，注册时填写我的邀请ID：" + uid + "，我们都能获得额外的存储空间！",
				share.getStringExtra(Intent.EXTRA_TEXT));

		AppHost.click(add, R.id.addspace_toList);
		InviatedActivity invited = host.follow(InviatedActivity.class);
		ListView list = invited.findViewById(R.id.invited_listview);
		host.waitUntil("the invitees", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		TextView reward = list.getAdapter().getView(0, null, list).findViewById(R.id.invited_item_space);
		assertEquals("奖励空间：100.00MB", reward.getText().toString());
	}
}
