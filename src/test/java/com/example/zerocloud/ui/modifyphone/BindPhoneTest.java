package com.example.zerocloud.ui.modifyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.ui.safe.SafeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone, or changing the bound one, with the codes the server "sends". */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** Logs in and presses the phone row of the security screen. */
	SafeActivity phoneRow(String account) {
		cloud.server().seedAccount(account, "password1");
		MainActivity main = host.loginToMain(cloud, account, "password1");
		AppHost.click(main, R.id.fragmentpan_head);
		AppHost.click(host.follow(SettingActivity.class), R.id.setting_safe);
		SafeActivity safe = host.follow(SafeActivity.class);
		AppHost.click(safe, R.id.setting_modify_bindphone);
		return safe;
	}

	void toast(Activity a, int text) {
		host.waitUntil(a.getString(text), () -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The change screen the phone row opened: a code to the bound phone, then the new one's on SetBindPhone. */
	void change(String from, String to) {
		ModifyBindPhoneActivity old = host.follow(ModifyBindPhoneActivity.class);
		assertEquals(from.substring(0, 3) + "****" + from.substring(7),
				((TextView) old.findViewById(R.id.modify_bindphone_oriphone)).getText().toString());
		AppHost.click(old, R.id.modify_bindphone_getVercode);
		toast(old, R.string.gp_toast_check_msg);
		assertFalse(old.findViewById(R.id.modify_bindphone_getVercode).isEnabled()); // counting down
		AppHost.type(old, R.id.modify_bindphone_vercode, cloud.server().lastCode(from));
		AppHost.click(old, R.id.modify_bindphone_btn);
		SetBindPhoneActivity fresh = host.awaitStarted(SetBindPhoneActivity.class);
		AppHost.type(fresh, R.id.bind_phone_number, to);
		AppHost.click(fresh, R.id.bind_phone_getVercode);
		toast(fresh, R.string.gp_toast_had_sendtophone);
		AppHost.type(fresh, R.id.bind_phone_vercode, cloud.server().lastCode(to));
		AppHost.click(fresh, R.id.bind_phone_btn);
		toast(fresh, R.string.gp_toast_bind_success);
		assertTrue(fresh.isFinishing());
		AppHost.deliverResult(old, fresh);
		assertTrue(old.isFinishing());
	}

	@Test
	public void changesTheBoundPhoneWithCodesToTheOldAndTheNewOne() {
		phoneRow("13800000051");
		change("13800000051", "13900000052");
		assertEquals("13900000052", cloud.server().account("13800000051").bindPhone);
		assertEquals("13900000052", UILApplication.getInstance().sessionConfig.bindPhone);
	}

	@Test
	public void aNewBindingChecksNumberAndCodeTheCountdownSurvivesReentryAndASecondPhoneIsAChange() {
		SafeActivity safe = phoneRow("ming@example.com"); // no phone bound yet: straight to the new number
		SetBindPhoneActivity bind = host.follow(SetBindPhoneActivity.class);
		AppHost.type(bind, R.id.bind_phone_number, "1390000");
		AppHost.click(bind, R.id.bind_phone_getVercode);
		toast(bind, R.string.gp_toast_input_phone11);
		AppHost.type(bind, R.id.bind_phone_number, "12345678901");
		AppHost.click(bind, R.id.bind_phone_getVercode);
		toast(bind, R.string.gp_toast_phone_error);
		AppHost.type(bind, R.id.bind_phone_number, "13900000053");
		AppHost.click(bind, R.id.bind_phone_getVercode);
		toast(bind, R.string.gp_toast_had_sendtophone);
		AppHost.type(bind, R.id.bind_phone_vercode, "123");
		AppHost.click(bind, R.id.bind_phone_btn);
		toast(bind, R.string.gp_toast_input_vercode6);
		String code = cloud.server().lastCode("13900000053");
		AppHost.type(bind, R.id.bind_phone_vercode, code.equals("000000") ? "111111" : "000000");
		AppHost.click(bind, R.id.bind_phone_btn);
		host.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", cloud.server().account("ming@example.com").bindPhone);
		// left and opened again within the minute: still counting down
		SetBindPhoneActivity again = AppHost.start(SetBindPhoneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetBindPhoneActivity.class));
		assertFalse(again.findViewById(R.id.bind_phone_getVercode).isEnabled());
		// the right code binds it; in the same session the row then changes it, with the old phone's code first
		AppHost.type(bind, R.id.bind_phone_vercode, code);
		AppHost.click(bind, R.id.bind_phone_btn);
		toast(bind, R.string.gp_toast_bind_success);
		AppHost.click(safe, R.id.setting_modify_bindphone);
		change("13900000053", "13900000054");
		assertEquals("13900000054", cloud.server().account("ming@example.com").bindPhone);
	}
}
