package com.example.zerocloud.ui.fileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.utils.DateParser;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The file-share wizard: a mock-up without network, opened from a drive file's actions
 * (分享); from there on the pages start each other.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareWizardTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** Logs in with a file in the drive, opens the file's actions and taps 分享. */
	private SetFileShareInfoActivity openWizard() throws Exception {
		cloud.server().seedAccount("13800000001", "password1");
		SessionSeed.driveFile("13800000001", "password1", "report.pdf", 100);
		ListView drive = host.loginToMain(cloud, "13800000001", "password1").findViewById(R.id.fragmentpan_listview);
		host.waitUntil("the file in the drive", () -> drive.getAdapter().getCount() - drive.getHeaderViewsCount()
				- drive.getFooterViewsCount() == 1);
		shadowOf(drive).populateItems();
		View row = drive.getChildAt(1); // below the pull-to-refresh header
		assertTrue(row.findViewById(R.id.layout).performClick());
		assertTrue(row.findViewById(R.id.item_fileshare).performClick());
		return host.follow(SetFileShareInfoActivity.class);
	}

	/** Lays out the window and draws frames for a while (Robolectric draws none by itself). */
	private static void frames(Activity a, int n) {
		View root = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	/** The list row (a child of the RecyclerView) showing this text. */
	private static View row(Activity a, int listId, String text) {
		frames(a, 2);
		RecyclerView list = a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			if (has(r, text))
				return r;
		}
		return null;
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (has(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Opens the deadline dialog, picks the day (from today) and confirms; returns the dialog. */
	private static Dialog pickDay(SetFileShareInfoActivity wizard, int daysFromToday) {
		AppHost.click(wizard, R.id.setfileshareinto_set);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePicker picker = dialog.findViewById(R.id.datepicker);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertTrue(dialog.findViewById(R.id.complete).performClick());
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	private static String shownTime(SetFileShareInfoActivity wizard) {
		return ((TextView) wizard.findViewById(R.id.setfileshareinto_time)).getText().toString();
	}

	@Test
	public void sharesWithChosenIdsThenShowsTheQrPageAndTheHistory() throws Exception {
		SetFileShareInfoActivity wizard = openWizard();
		assertTrue(row(wizard, R.id.recyclerView, "指定ID分享").performClick());
		Dialog dialog = pickDay(wizard, 2);
		assertFalse(dialog.isShowing());
		Calendar deadline = Calendar.getInstance();
		deadline.setTime(DateParser.parse(shownTime(wizard)));
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), deadline.get(Calendar.DAY_OF_YEAR));

		AppHost.click(wizard, R.id.setfileshareinfo_next);
		SetFileShareUserListActivity users = host.follow(SetFileShareUserListActivity.class);
		AppHost.type(users, R.id.shareuser_id, "100001");
		AppHost.click(users, R.id.shareuser_add);
		AppHost.type(users, R.id.shareuser_id, "100002");
		AppHost.click(users, R.id.shareuser_add);
		assertTrue(row(users, R.id.shareuser_list, "100001") != null && row(users, R.id.shareuser_list, "100002") != null);

		AppHost.click(users, R.id.shareuser_next);
		ShareFileQRCodeActivity qr = host.follow(ShareFileQRCodeActivity.class);
		AppHost.click(qr, R.id.sharefileqr_tophoto);
		HistoryFileShareListActivity history = host.follow(HistoryFileShareListActivity.class);
		assertEquals(0, ((RecyclerView) history.findViewById(R.id.shareuser_list)).getAdapter().getItemCount());
		pullDown(history);
		assertEquals(5, ((RecyclerView) history.findViewById(R.id.shareuser_list)).getAdapter().getItemCount());
		assertTrue(row(history, R.id.shareuser_list, "数据-1").performClick());
		assertEquals("0-数据-1", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A finger drawn down the list from its top, as to refresh it. The layout calls its listener
	 * when its spinner's animation ends, which Robolectric never reports to the view; the host's
	 * part is played here.
	 */
	private static void pullDown(Activity a) throws Exception {
		frames(a, 2);
		SwipeRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
		float x = refresh.getWidth() / 2f, y = 10;
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 60 * i, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 600, 0));
		frames(a, 30);
		assertTrue("the pull was not taken for a refresh", refresh.isRefreshing());
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < refresh.getChildCount(); i++)
			if (!(refresh.getChildAt(i) instanceof RecyclerView))
				end.invoke(refresh.getChildAt(i)); // the spinner
		ShadowLooper.idleMainLooper();
		assertFalse(refresh.isRefreshing());
	}

	/** The deadline must lie ahead; the user list takes each id once and never an empty one. */
	@Test
	public void theWizardRefusesAPastDeadlineAndEmptyOrRepeatedIds() throws Exception {
		SetFileShareInfoActivity wizard = openWizard();
		String before = shownTime(wizard);
		Dialog dialog = pickDay(wizard, -3); // the picker snaps back to today; 00:00 today is past
		assertEquals("截止日期需大于当前日期", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(before, shownTime(wizard));
		DatePicker picker = dialog.findViewById(R.id.datepicker);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
		dialog.dismiss();

		// the anonymous share (the first type, chosen at the start) has no user list: straight to the QR page
		AppHost.click(wizard, R.id.setfileshareinfo_next);
		host.follow(ShareFileQRCodeActivity.class);
		assertTrue(row(wizard, R.id.recyclerView, "指定ID分享").performClick());
		AppHost.click(wizard, R.id.setfileshareinfo_next);
		SetFileShareUserListActivity users = host.follow(SetFileShareUserListActivity.class);
		AppHost.click(users, R.id.shareuser_add);
		assertEquals("请输入id", ShadowToast.getTextOfLatestToast());
		AppHost.type(users, R.id.shareuser_id, "100001");
		AppHost.click(users, R.id.shareuser_add);
		AppHost.click(users, R.id.shareuser_add);
		assertEquals("id已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((RecyclerView) users.findViewById(R.id.shareuser_list)).getAdapter().getItemCount());
		// a row's delete button takes it out again
		assertTrue(row(users, R.id.shareuser_list, "100001").findViewById(R.id.item_delete).performClick());
		assertEquals(0, ((RecyclerView) users.findViewById(R.id.shareuser_list)).getAdapter().getItemCount());
		// the field takes no more digits than an id has
		AppHost.type(users, R.id.shareuser_id, "123456789012345678901");
		AppHost.click(users, R.id.shareuser_add);
		assertTrue(row(users, R.id.shareuser_list, "123456789012345678") != null);
	}
}
