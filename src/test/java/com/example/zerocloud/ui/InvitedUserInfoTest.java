package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile of a user the account invited, from the list of invitees. */
@RunWith(RobolectricTestRunner.class)
public class InvitedUserInfoTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void showsTheInvitedUsersProfileAndAvatar() throws Exception {
		long me = cloud.server().seedAccount("13800000001", "password1");
		ProtocolClient friend = invite("13800000002", me), plain = invite("13800000003", me);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		synchronized (cloud.server().store()) {
			cloud.server().account(friend.userId).avatar = png.toByteArray();
			cloud.server().account(friend.userId).avatarTime = System.currentTimeMillis();
		}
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
		// the avatar that user set, with no error on the way
		host.waitUntil("the avatar", () -> info.headImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) info.headImage.getDrawable()).getBitmap().getWidth() == 24);
		assertNull(ShadowToast.getLatestToast());

		// a user with no avatar keeps the default head
		AppHost.click(info, R.id.groupuserinfo_back);
		shadowOf(list).performItemClick(1);
		InvitedUserInfoActivity other = host.follow(InvitedUserInfoActivity.class);
		host.waitUntil("the avatar asked", () -> other.groupInfoRequest != null);
		host.settle();
		assertEquals(String.valueOf(plain.userId), ((TextView) other.findViewById(R.id.groupuserinfo_userID)).getText().toString());
		assertEquals(R.drawable.default_head, shadowOf(other.headImage.getDrawable()).getCreatedFromResId());
		assertNull(ShadowToast.getLatestToast());
	}

	/** A friend registers with this account's id as activation code. */
	private ProtocolClient invite(String phone, long inviter) throws Exception {
		ProtocolClient friend = new ProtocolClient();
		friend.requestVerCode(phone);
		assertEquals(ResultCode.SUCCESS, friend.register(phone, cloud.server().lastCode(phone), "password2", "hint", "",
				String.valueOf(inviter)));
		return friend;
	}
}
