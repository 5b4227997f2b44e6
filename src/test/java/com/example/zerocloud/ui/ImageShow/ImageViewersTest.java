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
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.utils.crypto.FileEncryptor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 78: the picture viewers nothing in the tree starts (orphans), entered as their own code
 * reads its input: ImageSwitchActivity from a list of paths, SingleImageActivity from a path among
 * the downloads Fragment_list keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

	@Rule
	public AppHost host = new AppHost();

	/** A picture of this width (and height 10) in the app's files. */
	private static String picture(String name, int width) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	private static int shownWidth(Activity a, int imageId) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(imageId)).getDrawable()).getBitmap().getWidth();
	}

	/** A quick horizontal finger stroke at the top of the screen, by dx pixels. */
	private static void swipe(Activity a, float dx) {
		float from = dx < 0 ? 300 : 20, y = 20;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + dx * i / 4, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, from + dx, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theSwitcherSwipesThroughThePicturesAndSharesOne() throws Exception {
		ArrayList<String> paths = new ArrayList<>(
				Arrays.asList(picture("a.png", 40), picture("b.png", 50), picture("c.png", 60)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSwitchActivity.class)
				.putStringArrayListExtra("filePath", paths).putExtra("currPath", paths.get(1));
		ImageSwitchActivity viewer = AppHost.start(ImageSwitchActivity.class, intent);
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
		assertEquals(Uri.fromFile(new File(paths.get(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Downloaded files as Fragment_list keeps them; the user's session as the login left it. */
	private static TransferTask download(String path) {
		TransferTask t = new TransferTask();
		t.setUrl(path);
		return t;
	}

	private SingleImageActivity openSingle(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleImageActivity.class).putExtra("path", path);
		return AppHost.start(SingleImageActivity.class, intent);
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
		UILApplication.getInstance().sessionConfig = new ProtocolClient();
		String a = picture("a.png", 40), b = picture("b.png", 50);
		Fragment_list.cachedFiles = new ArrayList<>(
				Arrays.asList(download(b), download(picture("notes.txt", 10)), download(a)));
		SingleImageActivity viewer = openSingle(b);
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
		ProtocolClient session = new ProtocolClient();
		session.privateKey = new byte[] { 1, 2, 3, 4 };
		UILApplication.getInstance().sessionConfig = session;
		UILApplication.dataManager.setFlag(String.valueOf(session.getAccount().id), true);
		String a = picture("a.png", 40);
		TransferTask task = download(a);
		assertTrue(FileEncryptor.encrypt(task, session));
		assertEquals(1, task.getStatus());
		Fragment_list.cachedFiles = new ArrayList<>(Arrays.asList(task));

		SingleImageActivity viewer = openSingle(a);
		assertEquals(20, shownWidth(viewer, R.id.singleimage));
		// once the screen is up, the file is encrypted again (BaseActivity.onResume)
		assertEquals(1, task.getStatus());
		assertTrue(UILApplication.pendingTasks.isEmpty());
		assertEquals('Z', new java.io.FileInputStream(a).read());
	}
}
