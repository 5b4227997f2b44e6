package com.example.zerocloud.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A crash leaves a log, and the next login uploads it to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theNextLoginUploadsTheCrashLog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(UILApplication.cacheDir + "/crash/");
		File[] old = dir.listFiles(); // left by an earlier test's crash
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		long uid = cloud.server().seedAccount("13800000001", "password1");

		// a thread of the app dies; the handler the application installed writes the log
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		t.join();
		File[] logs = dir.listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName(), logs[0].getName().startsWith("Crash-") && logs[0].getName().contains("@boom-"));

		host.loginToMain(cloud, "13800000001", "password1");
		try {
			host.waitUntil("the log on the server", () -> !cloud.server().account(uid).logs.isEmpty());
		} catch (AssertionError e) { // another crash meanwhile would show here
			throw new AssertionError(e.getMessage() + "; crash logs now: " + Arrays.toString(dir.list()));
		}
		List<byte[]> held = cloud.server().account(uid).logs;
		String text = new String(held.get(0), "GBK");
		assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
		host.waitUntil("the uploaded log removed", () -> dir.listFiles().length == 0);
	}
}
