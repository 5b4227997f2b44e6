package com.example.zerocloud.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.message.BlockListPacket;
import com.example.zerocloud.prot.message.EntryListPacket2;
import com.example.zerocloud.prot.message.ItemGroupResponse;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.SettingActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Push groups of user-id ranges, pushing a notification, the push history. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedFunctionsTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long admin, member;

	/**
	 * Two accounts; the first logs in (with canSend and the ids 100000-100099 to push to when
	 * asked) and opens its settings, which load those ranges.
	 */
	private SettingActivity openSettings(boolean canSend) {
		admin = cloud.server().seedAccount("13800000001", "password1");
		member = cloud.server().seedAccount("13800000002", "password2");
		synchronized (cloud.server().store()) {
			Store.Account a = cloud.server().account(admin);
			a.canSend = canSend;
			a.sendRanges.add(new long[] { 100000, 100099 });
		}
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		AppHost.click(main, R.id.fragmentpan_head);
		return host.awaitStarted(SettingActivity.class);
	}

	private FunctionActivity openFunctions() {
		SettingActivity setting = openSettings(true);
		host.waitUntil("the push ranges", () -> SettingActivity.getCachedDevices() != null);
		AppHost.click(setting, R.id.setting_advanced_functions);
		return host.follow(FunctionActivity.class);
	}

	/** Lays the window out (Robolectric draws no frames by itself) and finds the view showing text. */
	static View shown(Activity a, String text) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return find(root, text);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	private void waitShown(Activity a, String text) {
		host.waitUntil("\"" + text + "\" shown", () -> shown(a, text) != null);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void createsEditsAndDeletesARangeGroup() {
		FunctionActivity functions = openFunctions();
		AppHost.click(functions, R.id.function_manage_group);
		FuncGroupManageActivity manage = host.follow(FuncGroupManageActivity.class);
		AppHost.click(manage, R.id.func_creategroup);
		FuncCreateGroupActivity create = host.follow(FuncCreateGroupActivity.class);
		AppHost.type(create, R.id.func_creategroup_name, "teachers");
		AppHost.type(create, R.id.func_creategroup_first, "" + member);
		AppHost.type(create, R.id.func_creategroup_last, "" + (member + 5));
		AppHost.click(create, R.id.func_creategroup_add);
		assertNotNull(shown(create, "6")); // the range's row counts its ids
		AppHost.click(create, R.id.func_creategroup_ok);
		host.waitUntil("the create screen closes", create::isFinishing);

		List<Store.PushGroup> groups = cloud.server().pushGroups(admin);
		assertEquals(1, groups.size());
		assertEquals("teachers", groups.get(0).name);
		assertEquals(Arrays.asList(member, member + 5), Arrays.asList(groups.get(0).ranges.get(0)[0],
				groups.get(0).ranges.get(0)[1]));

		// the list reloads; the row's arrow opens the editor
		waitShown(manage, "teachers");
		View row = (View) shown(manage, "teachers").getParent();
		assertTrue(row.findViewById(R.id.groupopen).performClick());
		FuncEditGroupActivity edit = host.follow(FuncEditGroupActivity.class);
		AppHost.type(edit, R.id.func_editgroup_name, "staff");
		AppHost.click(edit, R.id.func_editgroup_ok);
		host.waitUntil("the edit screen closes", edit::isFinishing);
		assertEquals("staff", cloud.server().pushGroups(admin).get(0).name);

		waitShown(manage, "staff");
		assertTrue(((View) shown(manage, "staff").getParent()).findViewById(R.id.groupopen).performClick());
		edit = host.follow(FuncEditGroupActivity.class);
		AppHost.click(edit, R.id.func_editgroup_delete);
		host.waitUntil("the edit screen closes", edit::isFinishing);
		assertTrue(cloud.server().pushGroups(admin).isEmpty());
		host.waitUntil("the empty-list picture", () -> manage.findViewById(R.id.func_gpmanage_iv).isShown());
	}

	/** The create form refuses each wrong input with a toast and sends nothing. */
	@Test
	public void theGroupFormRefusesWrongInput() {
		FunctionActivity functions = openFunctions();
		AppHost.click(functions, R.id.function_manage_group);
		FuncGroupManageActivity manage = host.follow(FuncGroupManageActivity.class);
		AppHost.click(manage, R.id.func_creategroup);
		FuncCreateGroupActivity create = host.follow(FuncCreateGroupActivity.class);
		String correctNumber = create.getString(R.string.gp_toast_input_correctnumber);

		AppHost.type(create, R.id.func_creategroup_name, "  ");
		AppHost.click(create, R.id.func_creategroup_ok);
		assertEquals(create.getString(R.string.gp_fun_creategroup_nameinput), toast());
		AppHost.type(create, R.id.func_creategroup_name, "teachers");
		AppHost.click(create, R.id.func_creategroup_ok);
		assertEquals(create.getString(R.string.gp_toast_input_atleast_one), toast());

		String[][] wrongRanges = { { "", "100005" }, // a number missing
				{ "100009", "100005" }, // start after end
				{ "100090", "100200" } }; // beyond the ranges the account may push to
		for (String[] r : wrongRanges) {
			ShadowToast.reset();
			AppHost.type(create, R.id.func_creategroup_first, r[0]);
			AppHost.type(create, R.id.func_creategroup_last, r[1]);
			AppHost.click(create, R.id.func_creategroup_add);
			assertEquals(r[0] + "-" + r[1], correctNumber, toast());
		}
		assertEquals(0, ((AbsListView) create.findViewById(R.id.func_creategroup_listview)).getCount());
		assertEquals(View.INVISIBLE, create.findViewById(R.id.func_creategroup_edit).getVisibility());
		assertTrue(!create.isFinishing());
		assertTrue(cloud.server().pushGroups(admin).isEmpty());
	}

	/** Without canSend the settings hide the entry, and the server refuses push groups. */
	@Test
	public void onlyAnAccountThatMaySendHasTheFunctions() throws Exception {
		SettingActivity setting = openSettings(false); // the entry's visibility is set as the screen opens
		assertEquals(View.GONE, setting.findViewById(R.id.setting_advanced_functions).getVisibility());
		List<KeyValuePair> ids = Arrays.asList(new KeyValuePair(member, member));
		assertEquals(ResultCode.FAILED,
				UILApplication.getInstance().sessionConfig.send(new EntryListPacket2("teachers", ids)));
		assertTrue(cloud.server().pushGroups(admin).isEmpty());
	}

	/** A group made through the app's session object rather than through the screens. */
	private void seedGroup(String name, long start, long end) throws Exception {
		assertEquals(ResultCode.SUCCESS, UILApplication.getInstance().sessionConfig
				.send(new EntryListPacket2(name, Arrays.asList(new KeyValuePair(start, end)))));
	}

	@Test
	public void pushesANotificationToTheMembersOfAGroup() throws Exception {
		FunctionActivity functions = openFunctions();
		seedGroup("students", member, member);
		AppHost.click(functions, R.id.function_push_notification);
		FuncPushNotifyActivity push = host.follow(FuncPushNotifyActivity.class);
		waitShown(push, "students");
		CheckBox check = ((View) shown(push, "students").getParent()).findViewById(R.id.groupcheck);
		check.performClick();
		ShadowLooper.idleMainLooper();
		AppHost.type(push, R.id.func_pushnotify_title, "Exam");
		AppHost.type(push, R.id.func_pushnotify_content, "Monday 9:00");
		AppHost.click(push, R.id.func_pushnotify_send);
		assertTrue(push.isFinishing());

		host.waitUntil("the member's system message", () -> !cloud.server().queuedMessages(member).isEmpty());
		Store.SysMsg m = cloud.server().queuedMessages(member).get(0);
		assertEquals(0, m.type); // SystemInfo
		assertEquals("Exam", m.title);
		assertEquals("Monday 9:00", new String(m.data, "UTF-8"));
		assertTrue(cloud.server().queuedMessages(admin).isEmpty()); // not in the range
	}

	/** Title, content and a group are each required; nothing is sent without them. */
	@Test
	public void thePushFormNeedsTitleContentAndAGroup() throws Exception {
		FunctionActivity functions = openFunctions();
		seedGroup("students", member, member);
		AppHost.click(functions, R.id.function_push_notification);
		FuncPushNotifyActivity push = host.follow(FuncPushNotifyActivity.class);
		waitShown(push, "students");

		AppHost.click(push, R.id.func_pushnotify_send);
		assertEquals(push.getString(R.string.gp_toast_input_msgtitle), toast());
		AppHost.type(push, R.id.func_pushnotify_title, "Exam");
		AppHost.type(push, R.id.func_pushnotify_content, " ");
		AppHost.click(push, R.id.func_pushnotify_send);
		assertEquals(push.getString(R.string.gp_toast_input_msgcontent), toast());
		AppHost.type(push, R.id.func_pushnotify_content, "Monday");
		AppHost.click(push, R.id.func_pushnotify_send);
		assertEquals(push.getString(R.string.gp_toast_input_atleast_group), toast());
		// select all, then none: still no group
		AppHost.click(push, R.id.func_pushnotify_ck);
		AppHost.click(push, R.id.func_pushnotify_ck);
		ShadowToast.reset();
		AppHost.click(push, R.id.func_pushnotify_send);
		assertEquals(push.getString(R.string.gp_toast_input_atleast_group), toast());
		assertTrue(!push.isFinishing());
		host.settle();
		assertTrue(cloud.server().queuedMessages(member).isEmpty());
	}

	@Test
	public void theHistoryShowsASentNotificationInDetail() throws Exception {
		FunctionActivity functions = openFunctions();
		seedGroup("students", member, member);
		ItemGroupResponse groups = new ItemGroupResponse();
		UILApplication.getInstance().sessionConfig.send(groups);
		assertEquals(ResultCode.SUCCESS, UILApplication.getInstance().sessionConfig
				.send(new BlockListPacket("Exam", "Monday 9:00", groups.groupList)));

		AppHost.click(functions, R.id.function_history_notification);
		FuncHistoryNotifyActivity history = host.follow(FuncHistoryNotifyActivity.class);
		waitShown(history, "Monday 9:00");
		assertNotNull(shown(history, "students"));
		AbsListView list = history.findViewById(R.id.func_history_listview);
		assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
		FuncDetailNotifyActivity detail = host.follow(FuncDetailNotifyActivity.class);
		assertEquals("Exam", ((TextView) detail.findViewById(R.id.func_detail_title)).getText().toString());
		assertEquals("Monday 9:00", ((TextView) detail.findViewById(R.id.func_detail_content)).getText().toString());
		String text = ((TextView) detail.findViewById(R.id.func_detail_text)).getText().toString();
		assertEquals(detail.getString(R.string.gp_func_notify_text1, "students", "1", "0"), text); // 1 member, none read
	}
}
