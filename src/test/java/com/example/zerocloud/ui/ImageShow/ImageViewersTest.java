package com.example.zerocloud.ui.ImageShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.testing.Uploads;
import com.example.zerocloud.ui.ShowImageActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture viewers. ImageSwitchActivity opens on a long press in the upload page's
 * picture grid of a folder; SingleImageActivity on a long press on a downloaded picture among the
 * transfer page's finished files.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** A PNG picture of this width (and height 10). */
	private static byte[] png(int width) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static int shownWidth(Activity a, int imageId) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(imageId)).getDrawable()).getBitmap().getWidth();
	}

	/** A quick horizontal finger stroke at the top of the screen, by dx pixels. */
	private static void swipe(Activity a, float dx) {
		swipe(a, dx < 0 ? 300 : 20, 20, dx);
	}

	private static void swipe(Activity a, float from, float y, float dx) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + dx * i / 4, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, from + dx, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theSwitcherSwipesThroughThePicturesAndSharesOne() throws Exception {
		DeviceMedia.install();
		cloud.server().seedAccount("13800000001", "password1");
		File a = DeviceMedia.add("DCIM/Camera", "a.png", "image/png", png(40));
		DeviceMedia.add("DCIM/Camera", "b.png", "image/png", png(50));
		DeviceMedia.add("DCIM/Camera", "c.png", "image/png", png(60));
		MainActivity main = Uploads.login(host, cloud);
		AppHost.click(main, R.id.mf_upload);
		AppHost.click(main, R.id.fl1); // pictures: a grid of folders
		shadowOf((GridView) main.findViewById(R.id.gridview)).performItemClick(0);
		GridView pictures = host.follow(ShowImageActivity.class).findViewById(R.id.child_grid);
		shadowOf(pictures).populateItems();
		assertTrue(pictures.getChildAt(1).performLongClick()); // b.png
		ImageSwitchActivity viewer = host.follow(ImageSwitchActivity.class);
		assertEquals(50, shownWidth(viewer, R.id.touchImage));

		swipe(viewer, -200); // to the left: the next one
		assertEquals(60, shownWidth(viewer, R.id.touchImage));
		swipe(viewer, -200);
		assertEquals(viewer.getString(R.string.gp_toast_has_thelast), ShadowToast.getTextOfLatestToast());
		swipe(viewer, 200);
		swipe(viewer, 200);
		assertEquals(40, shownWidth(viewer, R.id.touchImage));
		swipe(viewer, 200);
		assertEquals(viewer.getString(R.string.gp_toast_has_thefirst), ShadowToast.getTextOfLatestToast());
		swipe(viewer, -60); // too short: stays
		assertEquals(40, shownWidth(viewer, R.id.touchImage));

		AppHost.click(viewer, R.id.your);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

		View picture = viewer.findViewById(R.id.touchImage); // a swipe across the picture itself
		int[] at = new int[2];
		picture.getLocationInWindow(at);
		swipe(viewer, at[0] + picture.getWidth() / 2f, at[1] + picture.getHeight() / 2f, -200);
		assertEquals(50, shownWidth(viewer, R.id.touchImage));
	}

	/**
	 * Downloads the drive's files (each row's 下载), then long-presses this one among the transfer
	 * page's finished files.
	 */
	private SingleImageActivity openDownloaded(String name, int files) {
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		ListView drive = main.findViewById(R.id.fragmentpan_listview);
		host.waitUntil("the drive's files", () -> drive.getAdapter().getCount() - drive.getHeaderViewsCount()
				- drive.getFooterViewsCount() == files);
		for (int i = 1; i <= files; i++) { // each row's download action
			shadowOf(drive).populateItems();
			drive.getChildAt(i).findViewById(R.id.item_down).performClick();
		}
		host.waitUntil("the downloads", () -> Fragment_list.cachedFiles.size() == files);
		AppHost.click(main, R.id.mf_transfer);
		AppHost.click(main, R.id.trans_com_iv);
		ListView done = main.findViewById(R.id.lv_complete);
		shadowOf(done).populateItems();
		for (int i = 0; i < done.getChildCount(); i++) {
			TextView shown = done.getChildAt(i).findViewById(R.id.complete_name);
			if (shown != null && name.equals(shown.getText().toString()))
				assertTrue(done.getChildAt(i).findViewById(R.id.layout).performLongClick());
		}
		return host.follow(SingleImageActivity.class);
	}

	/** A fling on the picture, by dx pixels. */
	private static void fling(SingleImageActivity a, float dx) {
		ImageView image = a.findViewById(R.id.singleimage);
		float from = image.getWidth() / 2f - dx / 2, y = image.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++)
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + dx * i / 4, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, from + dx, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theSingleViewerFlingsBetweenTheDownloadedPictures() throws Exception {
		cloud.server().seedAccount("13800000001", "password1");
		SessionSeed.driveFile("13800000001", "password1", "b.png", png(50));
		SessionSeed.driveFile("13800000001", "password1", "notes.txt", 3000);
		SessionSeed.driveFile("13800000001", "password1", "a.png", png(40));
		SingleImageActivity viewer = openDownloaded("b.png", 3);
		assertEquals(25, shownWidth(viewer, R.id.singleimage)); // b, decoded at half size

		fling(viewer, -200); // the last one: stays
		assertEquals(25, shownWidth(viewer, R.id.singleimage));
		fling(viewer, 200); // the previous one (by name)
		assertEquals(20, shownWidth(viewer, R.id.singleimage));
		fling(viewer, 200);
		assertEquals(20, shownWidth(viewer, R.id.singleimage));
	}

	/** For an account that encrypts its downloads, a picture is decrypted to show and encrypted again. */
	@Test
	public void anEncryptedDownloadIsDecryptedToShow() throws Exception {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		SessionSeed.driveFile("13800000001", "password1", "c.png", png(40));
		UILApplication.dataManager.setFlag(String.valueOf(uid), true);
		SingleImageActivity viewer = openDownloaded("c.png", 1);
		assertEquals(20, shownWidth(viewer, R.id.singleimage));
		// once the screen is up, the file is encrypted again (BaseActivity.onResume)
		TransferTask task = Fragment_list.cachedFiles.get(0);
		assertEquals(1, task.getStatus());
		assertTrue(UILApplication.pendingTasks.isEmpty());
		assertEquals('Z', new java.io.FileInputStream(task.getUrl()).read());
	}
}
