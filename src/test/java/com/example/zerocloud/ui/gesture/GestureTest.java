package com.example.zerocloud.ui.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.LoadingActivity;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.ui.safe.SafeActivity;
import com.example.zerocloud.view.gestureview.GestureLockView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock: set, checked at start, changed, turned off, five failures, forgotten. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	static final String ACCOUNT = "13800000061", PASSWORD = "password1";

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	final PrefStore prefs = UILApplication.dataManager;

	/** Touches down on the first point, moves over the others, lifts on the last (points 0..8, row by row). */
	static void draw(GestureLockView v, int... points) {
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int p = points[i];
			float x = (v.getWidth() - 3 * cell) / 2 + (p % 3 + 0.5f) * cell, y = (v.getHeight() - 3 * cell) / 2 + (p / 3 + 0.5f) * cell;
			MotionEvent e = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
			v.dispatchTouchEvent(e);
			if (i == points.length - 1) {
				e.setAction(MotionEvent.ACTION_UP);
				v.dispatchTouchEvent(e);
			}
			e.recycle();
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** A user whose gesture is set, as the app starts: the launcher shows the lock screen. */
	GestureActivity lockScreen(long uid, String gesture) {
		prefs.setFirst(false);
		prefs.setUserId(uid);
		prefs.setPwd(PASSWORD);
		prefs.setAutoLogin(true);
		prefs.setGroupText(String.valueOf(uid), gesture);
		UILApplication.isTesting = false; // a new start: no main screen alive
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		AppHost.start(LoadingActivity.class, launch);
		return host.awaitStarted(GestureActivity.class);
	}

	/** Types into the password dialog and presses its OK. */
	static void verify(String password) {
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_verify_et)).setText(password);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_verify_ok).performClick();
	}

	/** Logs in (the user's stored gesture as given) and opens Main → settings → security → gesture. */
	Gesture openGesture(String stored) {
		long uid = cloud.server().seedAccount(ACCOUNT, PASSWORD);
		prefs.setGroupText(String.valueOf(uid), stored);
		MainActivity main = host.loginToMain(cloud, ACCOUNT, PASSWORD);
		AppHost.click(main, R.id.fragmentpan_head);
		AppHost.click(host.follow(SettingActivity.class), R.id.setting_safe);
		AppHost.click(host.follow(SafeActivity.class), R.id.setting_gesture);
		return host.follow(Gesture.class);
	}

	@Test
	public void aGestureDrawnTwiceLocksTheNextStart() {
		Gesture gesture = openGesture("");
		long uid = prefs.getUserId();
		gesture.findViewById(R.id.mswitch).performClick();
		verify(PASSWORD); // the login password first
		ChangeGesturePwd set = host.follow(ChangeGesturePwd.class);
		GestureLockView pad = set.findViewById(R.id.changeGv);
		draw(pad, 0, 1, 2, 5, 8, 7);
		assertEquals(set.getString(R.string.gp_toast_confirm_pwd), ShadowToast.getTextOfLatestToast());
		draw(pad, 0, 1, 2, 5, 8, 7);
		AppHost.deliverResult(gesture, set);
		assertTrue(((CompoundButton) gesture.findViewById(R.id.mswitch)).isChecked());
		assertEquals(View.VISIBLE, gesture.findViewById(R.id.modify_gesture).getVisibility());
		assertEquals("012587", prefs.getGroupText(String.valueOf(uid)));
		// the next start asks for it, and the right one goes on to the login
		GestureActivity lock = lockScreen(uid, prefs.getGroupText(String.valueOf(uid)));
		draw(lock.findViewById(R.id.gv), 0, 1, 2, 5, 8, 7);
		host.awaitStarted(LoginActivity.class);
		assertEquals("012587", prefs.getGroupText(String.valueOf(uid)));
	}

	@Test
	public void fiveWrongGesturesLogOutAndForgetTheLogin() {
		long uid = cloud.server().seedAccount(ACCOUNT, PASSWORD);
		GestureActivity lock = lockScreen(uid, "012587");
		GestureLockView pad = lock.findViewById(R.id.gv);
		for (int i = 1; i <= 4; i++)
			draw(pad, 6, 7, 8, 5, 2, 1);
		assertEquals(String.format(lock.getString(R.string.gp_text_gesture_hint), 1),
				((TextView) lock.findViewById(R.id.text)).getText().toString());
		draw(pad, 6, 7, 8, 5, 2, 1);
		host.awaitStarted(LoginActivity.class);
		assertEquals("", prefs.getGroupText(String.valueOf(uid)));
		assertEquals("", prefs.getPwd());
		assertFalse(prefs.isAutoLogin());
	}

	@Test
	public void theGestureIsChangedAndTurnedOffAfterItIsChecked() {
		Gesture gesture = openGesture("012587");
		String uid = String.valueOf(prefs.getUserId());
		assertTrue(((CompoundButton) gesture.findViewById(R.id.mswitch)).isChecked());
		AppHost.click(gesture, R.id.modify_gesture);
		ChangeGesturePwd change = host.follow(ChangeGesturePwd.class);
		GestureLockView pad = change.findViewById(R.id.changeGv);
		draw(pad, 0, 1, 2, 5, 8, 7); // the old one first
		draw(pad, 2, 4, 6, 7, 8, 5);
		draw(pad, 2, 4, 6, 7, 8, 5);
		assertTrue(change.isFinishing());
		assertEquals("246785", prefs.getGroupText(uid));
		gesture.findViewById(R.id.mswitch).performClick();
		GestureActivity check = host.follow(GestureActivity.class);
		draw(check.findViewById(R.id.gv), 2, 4, 6, 7, 8, 5);
		AppHost.deliverResult(gesture, check);
		assertFalse(((CompoundButton) gesture.findViewById(R.id.mswitch)).isChecked());
		assertEquals("", prefs.getGroupText(uid));
	}

	@Test
	public void shortOrUnequalGesturesWrongPasswordsAndAForgottenGesture() {
		prefs.setUserId(100001);
		prefs.setPwd(PASSWORD);
		Gesture gesture = AppHost.start(Gesture.class, new Intent(RuntimeEnvironment.getApplication(), Gesture.class));
		gesture.findViewById(R.id.mswitch).performClick();
		verify(" ");
		assertEquals(gesture.getString(R.string.gp_pwddetail_inputpwd), ShadowToast.getTextOfLatestToast());
		verify("wrongpass");
		assertEquals(gesture.getString(R.string.gp_toast_pwd_error), ShadowToast.getTextOfLatestToast());
		// setting: at least 6 points, and the same twice
		ChangeGesturePwd set = AppHost.start(ChangeGesturePwd.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangeGesturePwd.class).setFlags(0));
		GestureLockView pad = set.findViewById(R.id.changeGv);
		draw(pad, 0, 1, 2, 5, 8);
		assertEquals("至少连接6个点，请重新绘制", ShadowToast.getTextOfLatestToast()); // the rule the pad applies
		draw(pad, 0, 1, 2, 5, 8, 7);
		draw(pad, 0, 1, 2, 5, 8, 6);
		assertEquals(set.getString(R.string.gp_toast_pwd_notmatch_rein), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getGroupText("100001"));
		// forgotten at the lock screen: the gesture and the saved login go, the login screen opens
		GestureActivity lock = lockScreen(100001, "012587");
		AppHost.click(lock, R.id.gesturepwd_miss);
		host.awaitStarted(LoginActivity.class);
		assertEquals("", prefs.getGroupText("100001"));
		assertEquals("", prefs.getPwd());
	}
}
