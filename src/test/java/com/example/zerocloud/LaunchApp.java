package com.example.zerocloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app from its launcher activity under Robolectric, follows the screens it routes to,
 * prints the window size and the view tree of the screen it stops at, and saves a screenshot
 * (target/launch.png, or -Dlaunch.out=...). The app talks to the server its settings name:
 * -Dzerocloud.server.host / -Dzerocloud.server.port, else 127.0.0.1:6200 (README, Start).
 * Not part of the normal test run: mvn test -Dtest=LaunchApp, or run main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(LaunchApp.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null) {
			throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
		}
		System.out.println("launching " + intent.getComponent().getClassName());
		Activity activity = start(intent);
		// the launcher only routes: follow each screen that finishes itself for the next one
		for (int hop = 0; hop < 5 && activity.isFinishing(); hop++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			System.out.println("-> " + next.getComponent().getClassName());
			activity = start(next);
		}

		View root = activity.getWindow().getDecorView();
		System.out.println("window " + root.getWidth() + "x" + root.getHeight() + " px");
		dump(root, 0);

		File out = new File(System.getProperty("launch.out", "target/launch.png"));
		out.getAbsoluteFile().getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream os = new FileOutputStream(out)) {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
				throw new AssertionError("Bitmap.compress failed");
			}
		}
		System.out.println("screenshot " + out.getAbsolutePath() + " (" + out.length() + " bytes)");
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void dump(View v, int depth) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				sb.append(" #").append(v.getId());
			}
		}
		sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x')
				.append(v.getHeight()).append(']');
		if (v.getVisibility() != View.VISIBLE) {
			sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (text != null && text.length() > 0) {
				sb.append(" \"").append(text).append('"');
			} else if (hint != null && hint.length() > 0) {
				sb.append(" hint \"").append(hint).append('"');
			}
		}
		System.out.println(sb);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1);
			}
		}
	}
}
