package com.example.zerocloud.ui.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Album;
import com.example.zerocloud.prot.message.NotePacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Memos ("MP"): Settings → memo list → detail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {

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

	MemoListActivity openList() {
		AppHost.click(settings, R.id.setting_memo);
		MemoListActivity list = host.awaitStarted(MemoListActivity.class);
		host.waitUntil("the memo list", () -> !list.loadingDialog.isShowing());
		return list;
	}

	int serverMemos() {
		synchronized (cloud.server().store()) {
			return cloud.server().space(uid, "MP").files.size();
		}
	}

	static String row(MemoListActivity list, int i) {
		return ((TextView) list.memoAdapter.getView(i, null, list.listView).findViewById(R.id.memo_item_name)).getText()
				.toString();
	}

	/** A memo saved earlier, through the session as MemoUploadTask saves one. */
	static void seedMemo(String title, String text) throws Exception {
		Album memo = new Album();
		memo.setFolderPath(title);
		memo.setName(text);
		ProtocolClient s = UILApplication.getInstance().sessionConfig;
		s.getRootGroup().startUpload("MP", new NotePacket(memo).saveNote(), s.getRootGroup(), null, s.getDefaultParts(),
				false, false).await();
	}

	MemoDetailActivity open(MemoListActivity list, int position) {
		list.listView.performItemClick(null, position, 0);
		return host.awaitStarted(MemoDetailActivity.class);
	}

	static String text(MemoDetailActivity d) {
		return ((TextView) d.findViewById(R.id.memo_edit)).getText().toString();
	}

	@Test
	public void aNewMemoIsUploadedAndListedAtTheNextSync() {
		MemoListActivity list = openList();
		assertEquals(0, list.memos.size());
		AppHost.click(list, R.id.memo_add);
		MemoDetailActivity d = host.awaitStarted(MemoDetailActivity.class);
		AppHost.type(d, R.id.memo_edit, "Shopping\nmilk");
		AppHost.click(d, R.id.memo_complete);
		host.waitUntil("the upload", d::isFinishing);
		AppHost.deliverResult(list, d);
		assertEquals("Shopping", row(list, 0));
		assertEquals(1, serverMemos());

		MemoListActivity again = openList();
		assertEquals(1, again.memos.size());
		assertEquals("Shopping", row(again, 0));
	}

	@Test
	public void anEditedMemoIsUploadedAndTheOldOneDeleted() throws Exception {
		seedMemo("Shopping", "Shopping\nmilk");
		MemoListActivity list = openList();
		MemoDetailActivity d = open(list, 1);
		assertEquals("Shopping\nmilk", text(d));
		AppHost.type(d, R.id.memo_edit, "Shopping\nmilk, eggs");
		AppHost.click(d, R.id.back);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_ok).performClick(); // unsaved changes
		host.waitUntil("the upload", d::isFinishing);
		AppHost.deliverResult(list, d);
		host.waitUntil("the old memo deleted", () -> serverMemos() == 1);
		assertEquals(1, list.memos.size());
		assertEquals("Shopping\nmilk, eggs", text(open(openList(), 1)));
	}

	@Test
	public void aLongPressDeletesAMemo() throws Exception {
		seedMemo("Shopping", "Shopping\nmilk");
		MemoListActivity list = openList();
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 1, 0);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		host.waitUntil("the delete", () -> !list.loadingDialog.isShowing());
		assertEquals(0, serverMemos());
		assertEquals(0, list.memos.size());
	}

	@Test
	public void emptyUnchangedDiscardedAndCancelledChangesSendNothing() throws Exception {
		seedMemo("Shopping", "Shopping\nmilk");
		MemoListActivity list = openList();
		// a new memo must have content
		AppHost.click(list, R.id.memo_add);
		MemoDetailActivity blank = host.awaitStarted(MemoDetailActivity.class);
		AppHost.click(blank, R.id.memo_complete);
		assertEquals(blank.getString(R.string.gp_input_content), ShadowToast.getTextOfLatestToast());
		assertFalse(blank.isFinishing());
		AppHost.click(blank, R.id.back); // nothing typed: leaves without asking
		assertTrue(blank.isFinishing());
		// an unchanged memo closes on "complete"; a changed one left with "don't save" too
		MemoDetailActivity same = open(list, 1);
		AppHost.click(same, R.id.memo_complete);
		assertTrue(same.isFinishing());
		MemoDetailActivity changed = open(list, 1);
		AppHost.type(changed, R.id.memo_edit, "other");
		AppHost.click(changed, R.id.back);
		Dialog save = ShadowDialog.getLatestDialog();
		save.findViewById(R.id.dialog_save_cancel).performClick();
		assertTrue(changed.isFinishing());
		// a delete that is cancelled
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 1, 0);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_cancel).performClick();
		host.settle();
		assertEquals(1, serverMemos());
		assertEquals("Shopping\nmilk", text(open(list, 1)));
	}
}
