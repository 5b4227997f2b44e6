package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's routes: first run to the guide and on to login; a later start to login. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost(); // a fresh process: the statics of earlier tests gone

	/** Starts the app's launcher activity and returns the screen it routes to. */
	private static Intent launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(loading.isFinishing());
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private static void touch(View v, int action, long downTime, long eventTime, float x) {
		MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Draws the window for a second of frames, as the display does (Robolectric draws none by
	 * itself); a view's scroll animation advances as it is drawn.
	 */
	private static void frames(View pages) {
		View root = pages.getRootView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	/** A finger drawn quickly from right to left across the pages. */
	private static void swipeLeft(View pages) {
		long t = SystemClock.uptimeMillis();
		float from = pages.getWidth() * 0.8f, to = pages.getWidth() * 0.2f;
		touch(pages, MotionEvent.ACTION_DOWN, t, t, from);
		for (int i = 1; i <= 5; i++)
			touch(pages, MotionEvent.ACTION_MOVE, t, t + 10 * i, from + (to - from) * i / 5);
		touch(pages, MotionEvent.ACTION_UP, t, t + 50, to);
		frames(pages);
	}

	private static void tap(View pages) {
		long t = SystemClock.uptimeMillis();
		touch(pages, MotionEvent.ACTION_DOWN, t, t, pages.getWidth() / 2f);
		touch(pages, MotionEvent.ACTION_UP, t, t + 50, pages.getWidth() / 2f);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void firstRunLeadsThroughTheGuideToLogin() {
		Intent next = launch();
		assertEquals(GuideActivity2.class.getName(), next.getComponent().getClassName());

		GuideActivity2 guide = Robolectric.buildActivity(GuideActivity2.class, next).setup().get();
		View pages = guide.findViewById(R.id.ScrollLayout);
		assertTrue(pages.getWidth() > 0);
		swipeLeft(pages);
		assertEquals(pages.getWidth(), pages.getScrollX());
		swipeLeft(pages);
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		tap(pages); // the third page's picture is the button

		Intent login = shadowOf(guide).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login_entry).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edtTxt_username).getVisibility());
	}

	@Test
	public void aLaterStartGoesToLogin() {
		launch();
		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
