package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in: the form's checks, the server's refusals, a login elsewhere, success, after an earlier session; the version check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private void login(LoginActivity form, String account, String password) {
		AppHost.type(form, R.id.edtTxt_username, account);
		AppHost.type(form, R.id.edtTxt_password, password);
		ShadowToast.reset();
		AppHost.click(form, R.id.btn_login_entry);
	}

	private String toastAfter(LoginActivity form, String account, String password) {
		login(form, account, password);
		host.waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInToMainWithTheAvatarAndUserCard() {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		Bitmap picture = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).nickname = "Alice";
			cloud.server().account(uid).avatar = png.toByteArray();
			cloud.server().account(uid).avatarTime = System.currentTimeMillis();
		}

		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		host.waitUntil("the user card", () -> Fragment_list.instance != null && Fragment_list.instance.pkgClient != null
				&& "Alice".equals(Fragment_list.instance.pkgClient.getName()));
		ImageView head = main.findViewById(R.id.fragmentpan_head);
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
		assertEquals(24, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theFormAndTheServerRefuseBadLogins() {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		LoginActivity form = host.openLogin();
		assertEquals(form.getString(R.string.gp_toast_input_correctemail), toastAfter(form, "alice", "password1"));
		assertEquals(form.getString(R.string.gp_toast_account_atmost32), toastAfter(form, "1234567890123456789012345678901234", "password1"));
		assertEquals(form.getString(R.string.gp_toast_pwd_notnull), toastAfter(form, "13800000001", ""));

		assertEquals("未找到", toastAfter(form, "13899999999", "password1"));
		assertEquals(form.getString(R.string.gp_toast_namepwd_error), toastAfter(form, "13800000001", "wrong-password"));
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).locked = true;
		}
		assertEquals(form.getString(R.string.gp_toast_crazy_error), toastAfter(form, "13800000001", "password1"));
		assertFalse(cloud.server().loggedIn(uid));
	}

	@Test
	public void aLoginOnAnotherDeviceIsAskedAboutThenPutOffline() throws Exception {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		ProtocolClient phone = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, phone.login("13800000001", "password1", "", "another-phone", false));
		LoginActivity form = host.openLogin();
		login(form, "13800000001", "password1");
		host.waitUntil("the force-login dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_forcelogin_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_forcelogin_ok).performClick(); // log in anyway

		host.awaitStarted(MainActivity.class);
		assertTrue(cloud.server().loggedIn(uid));
		assertEquals(ResultCode.FORCED_OFFLINE, phone.keepAlive());
	}

	@Test
	public void withAutoLoginOffAnEarlierSessionIsLeftAloneAndATypedLoginSucceeds() throws Exception {
		long uid = cloud.server().seedAccount("13800000001", "password1");
		host.loginToMain(cloud, "13800000001", "password1");
		UILApplication.dataManager.setAutoLogin(false);
		host.restart(); // within 295 s of the login
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		LoginActivity form = host.openLogin();
		host.waitUntil("the service's answer", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertFalse(UILApplication.getInstance().sessionConfig.loggedIn); // no session resumed, no polling on it
		login(form, "13800000001", "password1");
		host.awaitStarted(MainActivity.class);
		assertTrue(cloud.server().loggedIn(uid));
	}

	@Test
	public void aNewerRequiredVersionShowsTheVersionErrorAndCloses() throws Exception {
		cloud.server().seedAccount("13800000001", "password1");
		host.loginToMain(cloud, "13800000001", "password1"); // auto-login on from now
		cloud.server().setClientVersion(1, 0, 2);
		host.restart();
		LoginActivity form = AppHost.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		host.waitUntil("the version error", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_versionerror_ok) != null);
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		error.findViewById(R.id.dialog_versionerror_ok).performClick();
		assertTrue(form.isFinishing());
	}
}
