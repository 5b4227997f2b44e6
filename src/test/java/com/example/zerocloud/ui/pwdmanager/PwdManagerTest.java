package com.example.zerocloud.ui.pwdmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Folder;
import com.example.zerocloud.prot.message.ProfilePacket;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.notify.FileOperations;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The password manager ("PP") against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PwdManagerTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long uid;
	SettingActivity settings;

	@Before
	public void logIn() {
		uid = cloud.server().seedAccount("13800000001", "password1");
		AppHost.click(host.loginToMain(cloud, "13800000001", "password1"), R.id.fragmentpan_head);
		settings = host.awaitStarted(SettingActivity.class);
		UILApplication.dataManager.setAskFlag(2); // upload mode: the default clouds
	}

	int[] server() {
		synchronized (cloud.server().store()) {
			return new int[] { cloud.server().space(uid, "PP").folders.size(), cloud.server().space(uid, "PP").files.size() };
		}
	}

	/** Opens the manager as opensBehindTheLoginPassword does. */
	PwdManagerActivity openManager() {
		PwdManagerActivity m = AppHost.start(PwdManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PwdManagerActivity.class));
		host.waitUntil("the categories", () -> !m.loadingDialog.isShowing());
		return m;
	}

	PwdSubClassActivity openCategory(PwdManagerActivity m, int position) {
		((android.widget.ListView) m.findViewById(R.id.pwdmanager_list)).performItemClick(null, position, 0);
		PwdSubClassActivity sub = host.awaitStarted(PwdSubClassActivity.class);
		host.waitUntil("the entries", () -> !sub.loadingDialog.isShowing() && sub.adapter != null);
		return sub;
	}

	PwdDetailActivity openEntry(PwdSubClassActivity sub, int position) {
		sub.listView.performItemClick(null, position, 0);
		return host.awaitStarted(PwdDetailActivity.class);
	}

	static String field(PwdDetailActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Dialog dialog(int editId, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(editId)).setText(text);
		return d;
	}

	/** An entry saved earlier, through the session as RequestTaskCallback saves one, in a new category. */
	static void seedEntry(String category, Folder entry) throws Exception {
		ProtocolClient s = UILApplication.getInstance().sessionConfig;
		FileEntry2 folder = new FileEntry2(s);
		folder.name = category;
		new FileOperations(s).uploadFileChecked(s.getConnection(), folder, "PP");
		entry.setSize(folder.id);
		s.getConnection().startUpload("PP", new ProfilePacket(entry).saveProfile(), folder, null, s.getFileParts(), false,
				false).await();
	}

	@Test
	public void opensBehindTheLoginPassword() {
		AppHost.click(settings, R.id.setting_pwdsaver); // no gesture: the popup offers the login password
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pwd_pop_loginpwd).performClick();
		ShadowLooper.idleMainLooper();
		Dialog check = dialog(R.id.dialog_verify_et, " ");
		check.findViewById(R.id.dialog_verify_ok).performClick();
		assertEquals(settings.getString(R.string.gp_pwddetail_inputpwd), ShadowToast.getTextOfLatestToast());
		dialog(R.id.dialog_verify_et, "password2").findViewById(R.id.dialog_verify_ok).performClick();
		assertEquals(settings.getString(R.string.gp_toast_pwd_error), ShadowToast.getTextOfLatestToast());
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(PwdManagerActivity.class.getName()));
		dialog(R.id.dialog_verify_et, "password1").findViewById(R.id.dialog_verify_ok).performClick();
		PwdManagerActivity m = host.awaitStarted(PwdManagerActivity.class);
		host.waitUntil("the categories", () -> !m.loadingDialog.isShowing());
		assertEquals(5, PwdManagerActivity.allFolders.size()); // the built-in ones
	}

	@Test
	public void categoriesAreAddedRenamedAndDeleted() {
		PwdManagerActivity m = openManager();
		AppHost.click(m, R.id.pwdmanager_add);
		dialog(R.id.dialog_newpkg_et, "Email").findViewById(R.id.dialog_newpkg_ok).performClick();
		host.waitUntil("the new category", () -> PwdManagerActivity.allFolders.size() == 6);
		assertEquals(1, server()[0]);

		AppHost.click(m, R.id.pwdmanager_edit);
		((android.widget.ListView) m.findViewById(R.id.pwdmanager_list)).performItemClick(null, 5, 0); // tick it
		AppHost.click(m, R.id.pwdmanager_rename);
		dialog(R.id.dialog_rename_et, "Mail").findViewById(R.id.dialog_rename_ok).performClick();
		host.waitUntil("the rename", () -> !PwdManagerActivity.allFolders.get(5).checked);
		m.finish();
		PwdManagerActivity again = openManager();
		assertEquals("Mail", PwdManagerActivity.allFolders.get(5).name); // as the server now lists it

		AppHost.click(again, R.id.pwdmanager_edit);
		((android.widget.ListView) again.findViewById(R.id.pwdmanager_list)).performItemClick(null, 5, 0);
		AppHost.click(again, R.id.pwdmanager_add); // "delete" in edit mode
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		host.waitUntil("the delete", () -> !again.loadingDialog.isShowing());
		assertEquals(0, server()[0]);
		assertEquals(5, again.folderAdapter.getCount());
	}

	@Test
	public void anEntryIsAddedWithItsFieldsAndEdited() {
		PwdSubClassActivity sub = openCategory(openManager(), 2); // "bank": built in, created on first use
		assertEquals(1, server()[0]);
		AppHost.click(sub, R.id.pwdmanager_add);
		PwdDetailActivity d = host.awaitStarted(PwdDetailActivity.class);
		AppHost.type(d, R.id.pwddetail_title, "Mailbox");
		AppHost.type(d, R.id.pwddetail_account, "me@example.com");
		AppHost.type(d, R.id.pwddetail_pwd, "s3cret");
		AppHost.type(d, R.id.pwddetail_web, "mail.example.com");
		AppHost.type(d, R.id.pwddetail_content, "two-factor on");
		AppHost.click(d, R.id.pwddetail_add);
		host.waitUntil("the upload", d::isFinishing);
		AppHost.deliverResult(sub, d);
		assertEquals(1, sub.items.size());

		PwdDetailActivity e = openEntry(sub, 1);
		assertEquals("Mailbox|me@example.com|s3cret|mail.example.com|two-factor on",
				field(e, R.id.pwddetail_title) + "|" + field(e, R.id.pwddetail_account) + "|" + field(e, R.id.pwddetail_pwd)
						+ "|" + field(e, R.id.pwddetail_web) + "|" + field(e, R.id.pwddetail_content));
		AppHost.click(e, R.id.pwddetail_add); // edit
		AppHost.type(e, R.id.pwddetail_pwd, "n3w-secret");
		AppHost.click(e, R.id.pwddetail_add); // complete
		host.waitUntil("the upload", e::isFinishing);
		AppHost.deliverResult(sub, e);
		host.waitUntil("the old entry deleted", () -> !sub.loadingDialog.isShowing());
		assertEquals(1, server()[1]);
		assertEquals(1, sub.items.size());
		assertEquals("n3w-secret", field(openEntry(sub, 1), R.id.pwddetail_pwd));
	}

	@Test
	public void anEntryIsOpenedCopiedFollowedAndDeleted() throws Exception {
		seedEntry("Work", new Folder("Mailbox", 0, "me@example.com", "s3cret", "mail.example.com", ""));
		PwdSubClassActivity sub = openCategory(openManager(), 0); // "all"
		PwdDetailActivity e = openEntry(sub, 1);
		e.findViewById(R.id.pwddetail_account).performLongClick();
		assertEquals("me@example.com", ((ClipboardManager) e.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
		assertEquals(e.getString(R.string.gp_toast_copy_success), ShadowToast.getTextOfLatestToast());
		e.findViewById(R.id.pwddetail_web).performClick();
		Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse("http://mail.example.com"), site.getData());
		AppHost.click(e, R.id.back); // nothing changed: no save dialog
		assertTrue(e.isFinishing());

		sub.listView.getOnItemLongClickListener().onItemLongClick(sub.listView, null, 1, 0);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		host.waitUntil("the delete", () -> !sub.loadingDialog.isShowing());
		assertEquals(0, server()[1]);
		assertEquals(0, sub.items.size());
	}

	@Test
	public void namesMustBeUniqueAndNonBlankSelectionAndTitleRequired() {
		PwdManagerActivity m = openManager();
		String blank = m.getString(R.string.gp_toast_name_notnull), taken = m.getString(R.string.gp_toast_name_exist);
		AppHost.click(m, R.id.pwdmanager_add);
		dialog(R.id.dialog_newpkg_et, "  ").findViewById(R.id.dialog_newpkg_ok).performClick();
		assertEquals(blank, ShadowToast.getTextOfLatestToast());
		dialog(R.id.dialog_newpkg_et, m.getString(R.string.gp_folder_bank)).findViewById(R.id.dialog_newpkg_ok).performClick();
		assertEquals(taken, ShadowToast.getTextOfLatestToast());
		dialog(R.id.dialog_newpkg_et, "Email").findViewById(R.id.dialog_newpkg_ok).performClick();
		host.waitUntil("the new category", () -> PwdManagerActivity.allFolders.size() == 6);

		AppHost.click(m, R.id.pwdmanager_edit);
		AppHost.click(m, R.id.pwdmanager_rename); // nothing ticked
		assertEquals(m.getString(R.string.gp_toast_select_file), ShadowToast.getTextOfLatestToast());
		AppHost.click(m, R.id.pwdmanager_add); // delete, nothing ticked
		assertEquals(m.getString(R.string.gp_toast_select_file), ShadowToast.getTextOfLatestToast());
		((android.widget.ListView) m.findViewById(R.id.pwdmanager_list)).performItemClick(null, 5, 0);
		AppHost.click(m, R.id.pwdmanager_rename);
		dialog(R.id.dialog_rename_et, " ").findViewById(R.id.dialog_rename_ok).performClick();
		assertEquals(blank, ShadowToast.getTextOfLatestToast());
		AppHost.click(m, R.id.pwdmanager_rename);
		dialog(R.id.dialog_rename_et, m.getString(R.string.gp_folder_game)).findViewById(R.id.dialog_rename_ok).performClick();
		assertEquals(taken, ShadowToast.getTextOfLatestToast());
		host.settle();
		assertEquals("Email", PwdManagerActivity.allFolders.get(5).name);
		assertEquals(1, server()[0]);

		AppHost.click(m, R.id.pwdmanager_edit);
		PwdSubClassActivity sub = openCategory(m, 5);
		AppHost.click(sub, R.id.pwdmanager_add);
		PwdDetailActivity d = host.awaitStarted(PwdDetailActivity.class);
		AppHost.type(d, R.id.pwddetail_title, " ");
		AppHost.click(d, R.id.pwddetail_add);
		assertEquals(d.getString(R.string.gp_toast_input_title), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		AppHost.click(d, R.id.back); // nothing typed: leaves without asking
		assertTrue(d.isFinishing());
		assertEquals(0, server()[1]);
	}
}
