package com.example.zerocloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Chunk;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.safe.SafeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forgotten-password hint, the login password, the profile and avatar, the cache. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

	static final String ACCOUNT = "13800000041", PASSWORD = "password1";

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long uid;

	@Before
	public void seed() {
		uid = cloud.server().seedAccount(ACCOUNT, PASSWORD);
		synchronized (cloud.server().store()) {
			Store.Account a = cloud.server().account(uid);
			a.bindEmail = "me@example.com";
			a.hint = "the cat's name";
		}
	}

	SettingActivity openSetting() {
		MainActivity main = host.loginToMain(cloud, ACCOUNT, PASSWORD);
		AppHost.click(main, R.id.fragmentpan_head);
		return host.follow(SettingActivity.class);
	}

	FindHintActivity openFindHint() {
		AppHost.click(host.openLogin(), R.id.tv_login_fogetPassWord);
		return host.follow(FindHintActivity.class);
	}

	static void toast(AppHost host, Activity a, int text) {
		host.waitUntil(a.getString(text), () -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	static String shownDialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_content1)).getText().toString();
	}

	@Test
	public void forgottenPasswordHintIsMailedToTheBoundEmail() {
		FindHintActivity find = openFindHint();
		AppHost.type(find, R.id.findhint_account, String.valueOf(uid));
		AppHost.click(find, R.id.findhint_query);
		host.waitUntil("the answer", () -> find.dialog != null && find.dialog.isShowing());
		assertEquals(String.format(find.getString(R.string.gp_text_hint_sendtoemail), "me@example.com"), shownDialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_ok).performClick();
		assertTrue(find.isFinishing());
	}

	/** A picture of a certificate QR code (the layout CertificateOutputActivity writes) of the user. */
	File certificatePicture(FindHintActivity find) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { 0, 0 });
		for (int i = 0; i < 8; i++)
			b.write((int) (uid >> (8 * i)));
		b.write(new byte[] { 0, 16, 0 });
		b.write(new byte[16]);
		b.write(32);
		b.write(new byte[32]);
		// under 400 pixels high: the screen reads it unscaled (Robolectric's subsampled decoding is no scaling)
		Bitmap qr = find.createQrBitmap(Base64.getEncoder().encodeToString(b.toByteArray()), 300, 300);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cer.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void findHintRefusesWhatItCannotQueryAndShowsTheHintOfACertificate() throws Exception {
		FindHintActivity find = openFindHint();
		AppHost.click(find, R.id.findhint_query);
		toast(host, find, R.string.gp_toast_input_id);
		AppHost.type(find, R.id.findhint_account, "abc");
		AppHost.click(find, R.id.findhint_query);
		toast(host, find, R.string.gp_toast_id_notexist);
		AppHost.type(find, R.id.findhint_account, "999");
		AppHost.click(find, R.id.findhint_query);
		host.waitUntil("unknown id", () -> "未找到".equals(ShadowToast.getTextOfLatestToast()));
		// by certificate: nothing chosen yet, then a picture of it from the gallery
		find.findViewById(R.id.findhint_fromCertificate).performClick();
		AppHost.click(find, R.id.findhint_query);
		toast(host, find, R.string.gp_toast_select_cer);
		AppHost.click(find, R.id.findhint_tophoto);
		Intent pick = shadowOf(find).getNextStartedActivityForResult().intent;
		shadowOf(find).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(certificatePicture(find))));
		host.waitUntil("the code read", () -> find.qrBitmap != null);
		assertEquals(uid, find.hintCode);
		AppHost.click(find, R.id.findhint_query);
		host.waitUntil("the hint", () -> find.dialog != null && find.dialog.isShowing());
		assertEquals(String.format(find.getString(R.string.gp_text_hint_result), "the cat's name"), shownDialogText());
	}

	ModifyPwdActivity openModifyPwd() {
		AppHost.click(openSetting(), R.id.setting_safe);
		SafeActivity safe = host.follow(SafeActivity.class);
		AppHost.click(safe, R.id.setting_change_pwd);
		return host.follow(ModifyPwdActivity.class);
	}

	static void fill(ModifyPwdActivity m, String old, String fresh, String again, String hint) {
		AppHost.type(m, R.id.modify_oldpwd, old);
		AppHost.type(m, R.id.modify_newpwd, fresh);
		AppHost.type(m, R.id.modify_newpwd2, again);
		AppHost.type(m, R.id.modify_hint, hint);
		AppHost.click(m, R.id.modify_ok);
	}

	@Test
	public void changesTheLoginPasswordAndForgetsTheSavedLogin() {
		ModifyPwdActivity modify = openModifyPwd();
		byte[] fileKey = UILApplication.getInstance().sessionConfig.privateKey;
		fill(modify, PASSWORD, "password2", "password2", "new hint");
		host.awaitStarted(LoginActivity.class);
		assertEquals("", UILApplication.dataManager.getPwd());
		assertFalse(UILApplication.dataManager.isAutoLogin());
		synchronized (cloud.server().store()) {
			Store.Account a = cloud.server().account(uid);
			assertEquals("password2", a.password);
			assertEquals("new hint", a.hint);
			// the file key stays the same, wrapped under the new password
			assertArrayEquals(fileKey, Arrays.copyOf(new CipherKey("password2").decrypt(a.userKey), 32));
		}
	}

	@Test
	public void changingTheLoginPasswordChecksEachField() {
		ModifyPwdActivity m = openModifyPwd();
		fill(m, "short", "password2", "password2", "h");
		toast(host, m, R.string.gp_toast_oripwd_len_short);
		fill(m, PASSWORD, "", "", "h");
		toast(host, m, R.string.gp_toast_newpwd_notnull);
		fill(m, PASSWORD, "pass", "pass", "h");
		toast(host, m, R.string.gp_toast_pwd_atleast8);
		fill(m, PASSWORD, "password2", "password3", "h");
		toast(host, m, R.string.gp_toast_pwd_notmatch);
		fill(m, PASSWORD, PASSWORD, PASSWORD, "h");
		toast(host, m, R.string.gp_toast_new_cantmatch_ori);
		fill(m, PASSWORD, "password2", "password2", "");
		toast(host, m, R.string.gp_regist_pwd_hint);
		fill(m, "wrongpass", "password2", "password2", "h");
		host.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		synchronized (cloud.server().store()) {
			assertEquals(PASSWORD, cloud.server().account(uid).password);
		}
	}

	PersonInfoActivity openPersonInfo() {
		SettingActivity setting = openSetting();
		// the form shows the profile the drive page asked the server for after the login
		host.waitUntil("the profile", () -> Fragment_list.instance.pkgClient != null && Fragment_list.instance.pkgClient.getName() != null);
		AppHost.click(setting, R.id.setting_ll);
		return host.follow(PersonInfoActivity.class);
	}

	@Test
	public void editsTheProfileAndTheAvatar() throws Exception {
		DeviceMedia.install();
		PersonInfoActivity info = openPersonInfo();
		AppHost.type(info, R.id.settinginfo_name, "Xiao Ming");
		AppHost.type(info, R.id.settinginfo_mail, "ming@example.com");
		AppHost.type(info, R.id.settinginfo_age, "30");
		((Spinner) info.findViewById(R.id.settinginfo_sex)).setSelection(1);
		AppHost.click(info, R.id.settinginfo_save);
		host.waitUntil("saved", info::isFinishing);
		synchronized (cloud.server().store()) {
			Store.Account a = cloud.server().account(uid);
			assertEquals("Xiao Ming", a.nickname);
			assertEquals("ming@example.com", a.email);
			assertEquals(30, a.age);
			assertEquals(1, a.gender); // WOMAN
		}
		// the avatar: a picture from the gallery, cropped by the system
		info = AppHost.start(PersonInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class));
		EditText mail = info.findViewById(R.id.settinginfo_mail);
		host.waitUntil("the saved e-mail shown", () -> "ming@example.com".equals(mail.getText().toString()));
		AppHost.click(info, R.id.settinginfo_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_touxiang_local).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(400, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(info.imageUri.getPath())) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		host.waitUntil("the avatar uploaded", () -> cloud.server().account(uid).avatar != null);
	}

	@Test
	public void theProfileFormChecksNameEmailAndAge() {
		PersonInfoActivity info = openPersonInfo();
		AppHost.type(info, R.id.settinginfo_name, " ");
		AppHost.click(info, R.id.settinginfo_save);
		toast(host, info, R.string.gp_toast_input_nickname);
		AppHost.type(info, R.id.settinginfo_name, "Ming");
		AppHost.type(info, R.id.settinginfo_mail, "not-an-email");
		AppHost.click(info, R.id.settinginfo_save);
		toast(host, info, R.string.gp_toast_email_error);
		AppHost.type(info, R.id.settinginfo_mail, "");
		AppHost.type(info, R.id.settinginfo_age, "thirty");
		AppHost.click(info, R.id.settinginfo_save);
		toast(host, info, R.string.gp_toast_age_error);
		AppHost.type(info, R.id.settinginfo_age, "101");
		AppHost.click(info, R.id.settinginfo_save);
		toast(host, info, R.string.gp_toast_input_correct_age);
		assertFalse(info.isFinishing());
		synchronized (cloud.server().store()) {
			assertEquals("", cloud.server().account(uid).nickname);
		}
	}

	@Test
	public void clearingTheCacheDropsTheUsersThumbnails() throws Exception {
		SettingActivity setting = openSetting();
		UILApplication.database.insertThumbnail(new Chunk(uid, 0, 42, 3, new byte[] { 1, 2, 3 }));
		assertTrue(UILApplication.database.hasThumbnail(42));
		AppHost.click(setting, R.id.setting_clearcache);
		setting.clearCachePopup.getContentView().findViewById(R.id.clearCacheOk).performClick();
		assertEquals(setting.getString(R.string.gp_toast_clear_complete), ShadowToast.getTextOfLatestToast());
		assertFalse(UILApplication.database.hasThumbnail(42));
	}
}
