package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.thirdverify.OutputCerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register and read the agreement: login → RegistFor → Register → OutputCer. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private RegistForActivity before;

	private RegisterActivity open() {
		LoginActivity login = host.openLogin();
		AppHost.click(login, R.id.tv_login_registUser);
		before = host.follow(RegistForActivity.class);
		AppHost.click(before, R.id.regist_for_next);
		return host.follow(RegisterActivity.class);
	}

	private String toast(RegisterActivity r, int button) {
		ShadowToast.reset();
		AppHost.click(r, button);
		host.waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String requestCode(RegisterActivity r, String account) {
		AppHost.type(r, R.id.edt_userName_email, account);
		return toast(r, R.id.btn_register_getVercode);
	}

	private String submit(RegisterActivity r, String account, String pwd, String again, String code, String hint,
			String activation) {
		AppHost.type(r, R.id.edt_userName_email, account);
		AppHost.type(r, R.id.edt_register_password, pwd);
		AppHost.type(r, R.id.edt_register_passwordAgain, again);
		AppHost.type(r, R.id.edt_register_vercode, code);
		AppHost.type(r, R.id.edt_register_prompt, hint);
		AppHost.type(r, R.id.edt_register_activation, activation);
		return toast(r, R.id.btn_register_send);
	}

	@Test
	public void theFormRefusesBadInput() {
		RegisterActivity r = open();
		assertEquals(r.getString(R.string.gp_toast_emailphone_notnull), requestCode(r, ""));
		assertEquals(r.getString(R.string.gp_toast_input_correctphone), requestCode(r, "12345"));
		assertEquals(r.getString(R.string.gp_toast_email_error), requestCode(r, "bob@"));

		String ok = "password2";
		assertEquals(r.getString(R.string.gp_toast_name_notnull), submit(r, " 13800000002", ok, ok, "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_phone_error), submit(r, "12345", ok, ok, "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_email_error), submit(r, "bob@", ok, ok, "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_account_atmost32),
				submit(r, "a-rather-long-name-for-a-mailbox@example.com", ok, ok, "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_pwd_notnull), submit(r, "13800000002", "", "", "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_pwd_nospace), submit(r, "13800000002", " password2", " password2", "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_pwd_atleast8), submit(r, "13800000002", "short", "short", "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_pwd_notmatch), submit(r, "13800000002", ok, "password3", "123456", "h", ""));
		assertEquals(r.getString(R.string.gp_toast_input_vercode6), submit(r, "13800000002", ok, ok, "12345", "h", ""));
		assertEquals(r.getString(R.string.gp_regist_pwd_hint), submit(r, "13800000002", ok, ok, "123456", "", ""));
		assertEquals(r.getString(R.string.gp_toast_activation_nospace), submit(r, "13800000002", ok, ok, "123456", "h", " 100001"));
		// no code was requested, so none can be valid
		assertEquals(r.getString(R.string.gp_toast_vercode_timeout), submit(r, "13800000002", ok, ok, "123456", "h", ""));
		assertFalse(r.loadingDialog.isShowing()); // and the form can be sent again
		assertTrue(r.findViewById(R.id.btn_register_send).isEnabled());

		((CheckBox) r.findViewById(R.id.btn_register_consent)).setChecked(false); // the agreement not accepted
		assertFalse(r.findViewById(R.id.btn_register_send).isEnabled());
		assertNull(cloud.server().account("13800000002"));
	}

	@Test
	public void theServersRefusalsAreShown() {
		long inviter = cloud.server().seedAccount("13800000001", "password1");
		RegisterActivity r = open();
		String ok = "password2";
		assertEquals(r.getString(R.string.gp_toast_vercode_sendsussess), requestCode(r, "13800000001"));
		String code = cloud.server().lastCode("13800000001");
		assertEquals(r.getString(R.string.gp_toast_cant_registhint), submit(r, "13800000001", ok, ok, code, "h", ""));

		requestCode(r, "13800000002");
		code = cloud.server().lastCode("13800000002");
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("验证码错误", submit(r, "13800000002", ok, ok, wrong, "h", ""));
		assertEquals("未激活" + r.getString(R.string.gp_toast_noactivation_hint),
				submit(r, "13800000002", ok, ok, code, "h", String.valueOf(inviter + 99)));
		assertNull(cloud.server().account("13800000002"));
	}

	@Test
	public void registersAndOpensTheCertificateStep() {
		RegisterActivity r = open();
		requestCode(r, "13800000002");
		AppHost.type(r, R.id.edt_userName_email, "13800000002");
		AppHost.type(r, R.id.edt_register_password, "password2");
		AppHost.type(r, R.id.edt_register_passwordAgain, "password2");
		AppHost.type(r, R.id.edt_register_vercode, cloud.server().lastCode("13800000002"));
		AppHost.type(r, R.id.edt_register_prompt, "my hint");
		AppHost.click(r, R.id.btn_register_send);

		OutputCerActivity cer = host.awaitStarted(OutputCerActivity.class);
		assertNotNull(cloud.server().account("13800000002"));
		assertEquals("my hint", cloud.server().account("13800000002").hint);
		assertTrue(r.isFinishing());
		AppHost.deliverResult(before, r);
		assertTrue(before.isFinishing());
		long uid = cloud.server().account("13800000002").id;
		assertEquals(String.valueOf(uid), ((TextView) cer.findViewById(R.id.thirdverify_output_id)).getText().toString());
	}

	@Test
	public void theAgreementOpensInAViewer() {
		RegisterActivity r = open();
		AppHost.click(r, R.id.tv_register_userAgreement);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith("/protocal.doc"));
		assertTrue(new java.io.File(view.getData().getPath()).length() > 0);
	}
}
