package com.example.zerocloud.ui.thirdverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.LoginActivity;
import com.example.zerocloud.ui.RegistForActivity;
import com.example.zerocloud.ui.safe.CertificateInputActivity;

import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Third-party (domain) sign-in: the portal's deep link opens the app, which logs in or sets the first password; the forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class ThirdVerifyTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** Opens the portal's link zerocloud://{host}?session=…&aeskey=…&id=… and returns the screen it leads to. */
	private ThirdVerifyActivity openLink(String linkHost, long uid) {
		byte[][] session = cloud.server().domainSession(uid);
		Uri uri = new Uri.Builder().scheme("zerocloud").authority(linkHost)
				.appendQueryParameter("session", Base64.getEncoder().encodeToString(session[0]))
				.appendQueryParameter("aeskey", Base64.getEncoder().encodeToString(session[1]))
				.appendQueryParameter("email", "").appendQueryParameter("id", String.valueOf(uid)).build();
		// the service the login screen started makes the app's session object, then answers
		LoginActivity login = host.startLogin(new Intent(Intent.ACTION_VIEW, uri));
		assertTrue(login.isFinishing());
		return host.follow(ThirdVerifyActivity.class);
	}

	@Test
	public void loginLinkAsksForThePasswordAndOpensMain() {
		long uid = cloud.server().seedAccount("13800000011", "password1");
		ThirdVerifyActivity verify = openLink("login", uid);
		AppHost.click(verify, R.id.thirdverify_inputPwd);
		InputPwdActivity input = host.follow(InputPwdActivity.class);
		AppHost.type(input, R.id.resetpwd_nPwd, "password1");
		AppHost.click(input, R.id.ok);
		host.awaitStarted(MainActivity.class);
		assertEquals(uid, UILApplication.getInstance().sessionConfig.userId);
		assertTrue(cloud.server().loggedIn(uid));
	}

	@Test
	public void registerLinkSetsTheFirstPasswordAndShowsTheId() {
		long uid = cloud.server().seedAccount("domain-user", "");
		ThirdVerifyActivity verify = openLink("register", uid);
		AppHost.click(verify, R.id.thirdverify_setpwd);
		RegistForActivity warning = host.follow(RegistForActivity.class);
		AppHost.click(warning, R.id.regist_for_next);
		SetPwdActivity set = host.follow(SetPwdActivity.class);
		AppHost.type(set, R.id.resetpwd_nPwd, "password2");
		AppHost.type(set, R.id.resetpwd_nPwd2, "password2");
		AppHost.type(set, R.id.resetpwd_hint, "my hint");
		AppHost.click(set, R.id.ok);
		OutputCerActivity out = host.awaitStarted(OutputCerActivity.class);
		Store.Account a = cloud.server().account(uid);
		assertEquals("password2", a.password);
		assertEquals("my hint", a.hint);
		// the export screen logs in with the new password and shows the id
		host.waitUntil("the id", () -> out.findViewById(R.id.rllayout).getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(uid), ((TextView) out.findViewById(R.id.thirdverify_output_id)).getText().toString());
		AppHost.click(out, R.id.ok);
		host.awaitStarted(MainActivity.class);
		assertTrue(cloud.server().loggedIn(uid));
	}

	/** Fills the fields (in order) and presses the button; returns the toast. */
	static String submit(android.app.Activity a, int button, int[] fields, String... values) {
		ShadowToast.reset();
		for (int i = 0; i < fields.length; i++)
			AppHost.type(a, fields[i], values[i]);
		AppHost.click(a, button);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theSignInFormsCheckTheirFields() {
		Context app = RuntimeEnvironment.getApplication();
		InputPwdActivity input = AppHost.start(InputPwdActivity.class, new Intent(app, InputPwdActivity.class));
		assertEquals(input.getString(R.string.gp_pwddetail_inputpwd), submit(input, R.id.ok, new int[] { R.id.resetpwd_nPwd }, " "));

		SetPwdActivity set = AppHost.start(SetPwdActivity.class, new Intent(app, SetPwdActivity.class));
		int[] setFields = { R.id.resetpwd_nPwd, R.id.resetpwd_nPwd2, R.id.resetpwd_hint };
		assertEquals(set.getString(R.string.gp_toast_input_secondpwd), submit(set, R.id.ok, setFields, "", "", "h"));
		assertEquals(set.getString(R.string.gp_toast_pwd_atleast8), submit(set, R.id.ok, setFields, "pass", "pass", "h"));
		assertEquals(set.getString(R.string.gp_toast_input_secondpwd2), submit(set, R.id.ok, setFields, "password", "", "h"));
		assertEquals(set.getString(R.string.gp_toast_input_hint), submit(set, R.id.ok, setFields, "password", "password", " "));
		assertEquals(set.getString(R.string.gp_toast_pwd_notmatch), submit(set, R.id.ok, setFields, "password", "passwore", "h"));

		ResetPwdActivity reset = AppHost.start(ResetPwdActivity.class, new Intent(app, ResetPwdActivity.class));
		int[] resetFields = { R.id.resetpwd_cPwd, R.id.resetpwd_nPwd, R.id.resetpwd_nPwd2, R.id.resetpwd_hint };
		assertEquals(reset.getString(R.string.gp_toast_cerpwd_len_short), submit(reset, R.id.reset, resetFields, "short", "password", "password", "h"));
		assertEquals(reset.getString(R.string.gp_toast_input_newpwd), submit(reset, R.id.reset, resetFields, "second88", " ", "password", "h"));
		assertEquals(reset.getString(R.string.gp_toast_confirm_newpwd), submit(reset, R.id.reset, resetFields, "second88", "password", "", "h"));
		assertEquals(reset.getString(R.string.gp_toast_pwd_atleast8), submit(reset, R.id.reset, resetFields, "second88", "pass", "pass", "h"));
		assertEquals(reset.getString(R.string.gp_toast_input_hint), submit(reset, R.id.reset, resetFields, "second88", "password", "password", ""));
		assertEquals(reset.getString(R.string.gp_toast_pwd_notmatch), submit(reset, R.id.reset, resetFields, "second88", "password", "passwore", "h"));

		CertificateInputActivity cer = AppHost.start(CertificateInputActivity.class, new Intent(app, CertificateInputActivity.class));
		assertEquals(cer.getString(R.string.gp_toast_select_cer), submit(cer, R.id.ok, new int[0]));
		// a scanned code that is no certificate
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		AppHost.click(cer, R.id.findhint_camera);
		shadowOf(cer).receiveResult(shadowOf(cer).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("result", "aGVsbG8="));
		assertEquals(cer.getString(R.string.gp_toast_select_gpqr), ShadowToast.getTextOfLatestToast());
	}
}
