package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.message.EncryptedPayloadPacket;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.message.IdPairPacket;
import com.example.zerocloud.prot.message.RangePacket;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.GroupPeer;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group settings, the members and the transfer of the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private MainActivity main;
	private ChatActivity chat;

	/** Logs in and opens the settings of the group from its chat. */
	private GroupSettingActivity openSettings(String account, String password, String group) {
		main = host.loginToMain(cloud, account, password);
		chat = GroupPeer.openChat(host, main, group);
		AppHost.click(chat, R.id.chatactivity_setiv);
		GroupSettingActivity settings = host.follow(GroupSettingActivity.class);
		host.waitUntil("the settings", () -> !settings.loadingDialog.isShowing());
		return settings;
	}

	/** Types into the edit of the dialog last shown and presses its OK. */
	private void answer(int edit, String text, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(edit)).setText(text);
		d.findViewById(ok).performClick();
	}

	private static View popup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	private Store.Group group() {
		return cloud.server().groups().get(0);
	}

	private void waitFor(String what, java.util.function.BooleanSupplier onServer) {
		host.waitUntil(what, () -> {
			synchronized (cloud.server().store()) {
				return onServer.getAsBoolean();
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theCreatorEditsTheGroupAndDissolvesIt() throws Exception {
		GroupPeer me = new GroupPeer(cloud, "13800000001", "password1");
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		me.createGroup("Work", other.userId);
		me.client.logout();
		GroupSettingActivity settings = openSettings("13800000001", "password1", "Work");

		AppHost.click(settings, R.id.group_image_name);
		answer(R.id.group_dialog_editText, "Work team", R.id.group_dialog_ok);
		host.waitUntil("the name shown", () -> "Work team".equals(text(settings, R.id.group_text_name)));
		AppHost.click(settings, R.id.group_image_content);
		answer(R.id.group_dialog_editText2, "We ship", R.id.group_dialog_ok2);
		host.waitUntil("the intro shown", () -> "We ship".equals(text(settings, R.id.group_text_content)));
		AppHost.click(settings, R.id.group_image_notice);
		answer(R.id.group_dialog_editText, "Standup at nine", R.id.group_dialog_ok);
		host.waitUntil("the notice shown", () -> "Standup at nine".equals(text(settings, R.id.group_text_notice)));
		AppHost.click(settings, R.id.group_text_type);
		ShadowDialog.getLatestDialog().findViewById(R.id.type3).performClick(); // work
		AppHost.click(settings, R.id.group_button_permission);
		popup(R.id.group_text_admin).performClick();
		answer(R.id.groupinfo_msg, " ", R.id.groupinfo_msgok);
		assertEquals(settings.getString(R.string.gp_verifychoice_input_verify), ShadowToast.getTextOfLatestToast());
		answer(R.id.groupinfo_msg, "Which team?", R.id.groupinfo_msgok);
		waitFor("the changes", () -> group().joinRule == 1 && group().type == 2);
		synchronized (cloud.server().store()) {
			assertEquals("Work team", group().name);
			assertEquals("We ship", group().intro);
			assertEquals("Standup at nine", group().notice);
			assertEquals("Which team?", group().question);
		}
		List<MessageType> told = new ArrayList<>();
		for (GroupMessage m : other.messages())
			told.add(m.type);
		assertTrue(told.toString(), told.containsAll(List.of(MessageType.GroupNameChange, MessageType.GroupExplainChange,
				MessageType.GroupNoticeChange, MessageType.GroupTypeChange)));

		// the avatar: a photo, cropped, sent
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.click(settings, R.id.group_deafult_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_touxiang_photo).performClick();
		Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		jpeg(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg"));
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		jpeg(new File(StorageUtil.getStoragePath(0), "temp.jpg"));
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor("the avatar", () -> group().avatar != null && group().avatar.length > 0);

		// the creator cannot leave, only dissolve
		AppHost.click(settings, R.id.group_button_exit);
		assertEquals(settings.getString(R.string.gp_toast_groupcreater_cantquit), ShadowToast.getTextOfLatestToast());
		AppHost.click(settings, R.id.group_button_div);
		popup(R.id.group_button_alert_ok).performClick();
		waitFor("dissolved", () -> cloud.server().groups().isEmpty());
		host.waitUntil("the screens closed", () -> settings.isFinishing() && chat.isFinishing()
				&& Fragment_group.instance.groupList != null && Fragment_group.instance.groupList.isEmpty());
		assertEquals(1, other.messages(MessageType.GroupDissolved).size());
	}

	@Test
	public void membersMayEditOnlyWhatTheirRoleAllowsAndMayLeave() throws Exception {
		GroupPeer owner = new GroupPeer(cloud, "13800000002", "password2");
		GroupPeer third = new GroupPeer(cloud, "13800000003", "password3");
		long uid = cloud.server().seedAccount("13800000001", "password1");
		long gid = owner.createGroup("Work", uid, third.userId);
		owner.client.sendPacket(new EncryptedPayloadPacket(owner.client, gid, "hello".getBytes("UTF-8"), null));
		File kept = new File(UILApplication.dataDir + "/" + uid + "/groupDown/old.txt");
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		GroupSettingActivity settings = openSettings("13800000001", "password1", "Work");
		// anyone may clear the group's messages and downloaded files on the phone
		host.waitUntil("the message", () -> ChatActivity.messages.size() == 1);
		AppHost.click(settings, R.id.group_clear_groupmsg);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clearmsg_ok).performClick();
		assertEquals(settings.getString(R.string.gp_toast_clear_complete), ShadowToast.getTextOfLatestToast());
		assertTrue(ChatActivity.messages.isEmpty());
		AppHost.click(settings, R.id.group_clear_groupfile);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clearfile_ok).performClick();
		assertFalse(kept.exists());
		String creatorOnly = settings.getString(R.string.gp_toast_groupcreater_can);
		for (int id : new int[] { R.id.group_image_notice, R.id.group_image_name, R.id.group_image_content,
				R.id.group_text_type, R.id.group_button_permission, R.id.group_deafult_img, R.id.group_button_div,
				R.id.group_button_transfer }) {
			ShadowToast.reset();
			AppHost.click(settings, id);
			assertEquals(creatorOnly, ShadowToast.getTextOfLatestToast());
		}
		// the server holds to the same rules
		com.example.zerocloud.prot.upload.ProtocolClient session = UILApplication.getInstance().sessionConfig;
		assertEquals(ResultCode.FAILED, session.updateGroupField(gid, "mine now"));
		assertEquals(ResultCode.FAILED, session.transferGroup(gid, uid));
		assertEquals(ResultCode.FAILED, session.send(new RangePacket(third.userId, third.userId, MemberRole.administrator)));
		assertEquals(ResultCode.FAILED, session.send(new IdPairPacket(third.userId, third.userId)));

		// made an administrator, the user may write the notice, still nothing else
		owner.client.loadGroupMembers(gid);
		assertEquals(ResultCode.SUCCESS, owner.client.send(new RangePacket(uid, uid, MemberRole.administrator)));
		AppHost.click(settings, R.id.group_header);
		AppHost.click(chat, R.id.chatactivity_back);
		chat = GroupPeer.openChat(host, main, "Work");
		AppHost.click(chat, R.id.chatactivity_setiv);
		GroupSettingActivity again = host.follow(GroupSettingActivity.class);
		host.waitUntil("the settings", () -> !again.loadingDialog.isShowing());
		AppHost.click(again, R.id.group_image_notice);
		answer(R.id.group_dialog_editText, "Admins meet on Monday", R.id.group_dialog_ok);
		waitFor("the notice", () -> "Admins meet on Monday".equals(group().notice));
		assertEquals(ResultCode.FAILED, session.updateGroupName(gid, "Ours"));
		assertEquals(ResultCode.FAILED, session.send(new IdPairPacket(owner.userId, owner.userId)));
		// demoted meanwhile: the next notice is refused, and the screens and the chat stay
		assertEquals(ResultCode.SUCCESS, owner.client.send(new RangePacket(uid, uid, MemberRole.ordinary)));
		AppHost.click(again, R.id.group_image_notice);
		answer(R.id.group_dialog_editText, "No meeting", R.id.group_dialog_ok);
		host.waitUntil("the refusal", () -> ResultCode.FAILED.toString().equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing() || chat.isFinishing());

		AppHost.click(again, R.id.group_button_exit);
		popup(R.id.group_button_exit_ok).performClick();
		waitFor("left", () -> !group().members.containsKey(uid));
		host.waitUntil("the screens closed", () -> again.isFinishing() && chat.isFinishing());
		for (int i = 0; i < Fragment_group.instance.groupAdapter.getCount(); i++)
			assertFalse("Work".equals(((GroupInfo) Fragment_group.instance.groupAdapter.getItem(i)).getName()));
		assertEquals(1, owner.messages(MessageType.UserExitGroup).size());
	}

	@Test
	public void theCreatorNamesPromotesAndExpelsMembers() throws Exception {
		GroupPeer me = new GroupPeer(cloud, "13800000001", "password1");
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		GroupPeer third = new GroupPeer(cloud, "13800000003", "password3");
		me.createGroup("Work", other.userId, third.userId);
		me.client.logout();
		GroupSettingActivity settings = openSettings("13800000001", "password1", "Work");
		AppHost.click(settings, R.id.groupset_users);
		GroupUsersActivity users = host.follow(GroupUsersActivity.class);

		AppHost.click(users, R.id.groupusers_rename);
		answer(R.id.dialog_rename_et, "Boss", R.id.dialog_rename_ok);
		waitFor("the nickname", () -> "Boss".equals(group().members.get(me.userId).name));

		GroupUserInfoActivity info = openMember(users, other.userId);
		host.waitUntil("the profile", () -> String.valueOf(other.userId).equals(text(info, R.id.groupuserinfo_userID)));
		AppHost.click(info, R.id.groupuserinfo_setManager);
		waitFor("an administrator", () -> group().members.get(other.userId).role == 1);
		host.waitUntil("the label", () -> info.getString(R.string.gp_text_canceladmin).equals(text(info, R.id.groupuserinfo_setManager)));
		AppHost.click(info, R.id.groupuserinfo_setManager);
		waitFor("ordinary again", () -> group().members.get(other.userId).role == 2);

		GroupUserInfoActivity expel = openMember(users, third.userId);
		AppHost.click(expel, R.id.groupuserinfo_expelledGroup);
		waitFor("expelled", () -> !group().members.containsKey(third.userId));
		host.waitUntil("back to the members", expel::isFinishing);
		assertEquals(1, third.messages(MessageType.UserReleaseGroup).size());
	}

	private GroupUserInfoActivity openMember(GroupUsersActivity users, long userId) {
		tapMember(users.findViewById(R.id.groupusers_listview), users.users, userId);
		return host.follow(GroupUserInfoActivity.class);
	}

	private static void tapMember(android.widget.ListView l, List<GroupMember> members, long userId) {
		for (int i = 0; i < members.size(); i++)
			if (members.get(i).userId == userId)
				l.performItemClick(null, i, 0);
	}

	@Test
	public void theGroupIsTransferredToTheMemberChosenButNotToOneself() throws Exception {
		GroupPeer me = new GroupPeer(cloud, "13800000001", "password1");
		GroupPeer other = new GroupPeer(cloud, "13800000002", "password2");
		GroupPeer third = new GroupPeer(cloud, "13800000003", "password3");
		me.createGroup("Work", other.userId, third.userId);
		me.client.logout();
		GroupSettingActivity settings = openSettings("13800000001", "password1", "Work");
		AppHost.click(settings, R.id.group_button_transfer);
		TransferGroupActivity transfer = host.follow(TransferGroupActivity.class);
		android.widget.ListView l = transfer.findViewById(R.id.transgroup_listview);

		tapMember(l, transfer.groups, me.userId);
		assertEquals(transfer.getString(R.string.gp_toast_cant_toself), ShadowToast.getTextOfLatestToast());
		// a member tapped, the dialog cancelled, then another member: the dialog names the second
		tapMember(l, transfer.groups, other.userId);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_transgroup_cancel).performClick();
		tapMember(l, transfer.groups, third.userId);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(String.format(transfer.getString(R.string.gp_transgroup_text), third.userId),
				((TextView) d.findViewById(R.id.dialog_transgroup_user)).getText().toString());
		d.findViewById(R.id.dialog_transgroup_ok).performClick();
		host.waitUntil("transferred", transfer::isFinishing);
		assertEquals(transfer.getString(R.string.gp_toast_transfer_success), ShadowToast.getTextOfLatestToast());
		synchronized (cloud.server().store()) {
			assertEquals(third.userId, group().creatorId);
			assertEquals(2, group().members.get(me.userId).role);
		}
	}

	private static void jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
