package com.example.zerocloud.ui.safe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.ProtocolClient.StringEncoder;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.ui.SettingActivity;
import com.example.zerocloud.ui.thirdverify.ResetPwdActivity;
import com.example.zerocloud.ui.thirdverify.ThirdVerifyActivity;
import com.example.zerocloud.zxing.activity.CaptureActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The security screen: second password, certificate export and the reset with it, e-mail, local encryption. */
@RunWith(RobolectricTestRunner.class)
public class SafeTest {

	static final String ACCOUNT = "13800000021", PASSWORD = "password1", SECOND = "second88";

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long uid;

	@Before
	public void seed() {
		uid = cloud.server().seedAccount(ACCOUNT, PASSWORD);
	}

	/** Logs in and opens Main → settings → security. */
	SafeActivity openSafe() {
		MainActivity main = host.loginToMain(cloud, ACCOUNT, PASSWORD);
		AppHost.click(main, R.id.fragmentpan_head);
		SettingActivity setting = host.follow(SettingActivity.class);
		AppHost.click(setting, R.id.setting_safe);
		return host.follow(SafeActivity.class);
	}

	/** Export without a second password: the first one is set on the way; returns the export screen with its QR code. */
	CertificateOutputActivity export(SafeActivity safe) {
		AppHost.click(safe, R.id.setting_output);
		SecondPwdActivity second = host.follow(SecondPwdActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_ok).performClick(); // what the second password guards
		AppHost.type(second, R.id.second_newpwd, SECOND);
		AppHost.type(second, R.id.second_newpwd2, SECOND);
		AppHost.click(second, R.id.complete);
		host.waitUntil("the second password set", second::isFinishing);
		AppHost.deliverResult(safe, second);
		CertificateOutputActivity out = host.follow(CertificateOutputActivity.class);
		ImageView qr = out.findViewById(R.id.output_imageResource);
		host.waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
		return out;
	}

	@Test
	public void exportsTheCertificateAsAQrCodeToSaveAndShare() throws Exception {
		CertificateOutputActivity out = export(openSafe());
		assertTrue(UILApplication.dataManager.hasSecondPwd());
		synchronized (cloud.server().store()) {
			assertNotNull(cloud.server().account(uid).certificate);
			assertEquals(64, cloud.server().account(uid).secondPwd.length()); // kept encoded
		}
		File dir = new File(UILApplication.cloudDir), aside = new File(dir.getPath() + ".aside");
		dir.renameTo(aside);
		assertTrue(dir.createNewFile()); // a file where the folder goes: the save fails
		AppHost.click(out, R.id.output_tophoto);
		assertNotEquals(out.getString(R.string.gp_toast_tothumb), ShadowToast.getTextOfLatestToast());
		dir.delete();
		aside.renameTo(dir);
		AppHost.click(out, R.id.output_tophoto);
		assertEquals(out.getString(R.string.gp_toast_tothumb), ShadowToast.getTextOfLatestToast());
		assertTrue(out.certFile.isFile());
		AppHost.click(out, R.id.output_other);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(out.certFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theCertificateResetsAForgottenPasswordAndKeepsTheFiles() {
		CertificateOutputActivity out = export(openSafe());
		AppHost.click(out, R.id.output_tophoto);
		File picture = out.certFile;
		byte[] fileKey = UILApplication.getInstance().sessionConfig.privateKey;
		// another phone: the domain sign-in screen offers the certificate
		UILApplication.getInstance().sessionConfig = new ProtocolClient();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdVerifyActivity.class).putExtra("action", 1);
		ThirdVerifyActivity verify = AppHost.start(ThirdVerifyActivity.class, intent);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		AppHost.click(verify, R.id.thirdverify_input);
		CertificateInputActivity input = host.follow(CertificateInputActivity.class);
		AppHost.click(input, R.id.findhint_camera); // first a code that holds no certificate
		Intent scanning = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(input).receiveResult(scanning, Activity.RESULT_OK, new Intent().putExtra("result", "aGVsbG8="));
		AppHost.click(input, R.id.ok);
		assertEquals(input.getString(R.string.gp_toast_select_cer), ShadowToast.getTextOfLatestToast());
		AppHost.click(input, R.id.findhint_camera); // then text that is no code at all
		shadowOf(input).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "not a code"));
		AppHost.click(input, R.id.ok);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		DeviceMedia.install(); // a picked picture that the media store has no row for
		ShadowToast.reset();
		AppHost.click(input, R.id.findhint_tophoto);
		shadowOf(input).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		host.waitUntil("the hint", () -> input.getString(R.string.gp_toast_select_gpqr).equals(ShadowToast.getTextOfLatestToast()));
		AppHost.click(input, R.id.findhint_camera);
		CaptureActivity scan = host.follow(CaptureActivity.class);
		// no camera here: the scanner asks for a picture of the code
		Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		host.waitUntil("the code read", scan::isFinishing);
		AppHost.deliverResult(input, scan);
		assertEquals(uid, input.accountId);
		AppHost.click(input, R.id.findhint_camera); // scanning again, then cancelled: the preview draws no recycled picture
		shadowOf(input).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		ImageView preview = input.findViewById(R.id.input_imageResource);
		assertTrue(preview.getDrawable() == null || !((BitmapDrawable) preview.getDrawable()).getBitmap().isRecycled());
		AppHost.click(input, R.id.ok);
		ResetPwdActivity reset = host.follow(ResetPwdActivity.class);
		AppHost.type(reset, R.id.resetpwd_cPwd, SECOND);
		AppHost.type(reset, R.id.resetpwd_nPwd, "newpassword");
		AppHost.type(reset, R.id.resetpwd_nPwd2, "newpassword");
		AppHost.type(reset, R.id.resetpwd_hint, "new hint");
		AppHost.click(reset, R.id.reset);
		host.waitUntil("the reset", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_ok) != null);
		synchronized (cloud.server().store()) {
			assertEquals("newpassword", cloud.server().account(uid).password);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_ok).performClick(); // log in with it
		host.awaitStarted(MainActivity.class);
		assertArrayEquals(fileKey, UILApplication.getInstance().sessionConfig.privateKey);
	}

	@Test
	public void changesTheSecondPassword() {
		String old = new StringEncoder().encode(SECOND);
		SafeActivity safe = openSafeWithSecondPassword(old);
		SecondPwdActivity second = changeSecondPassword(safe, SECOND, "second99", "second99");
		host.waitUntil("the change", second::isFinishing);
		synchronized (cloud.server().store()) {
			assertEquals(new StringEncoder().encode("second99"), cloud.server().account(uid).secondPwd);
		}
	}

	@Test
	public void theSecondPasswordFormRefusesShortMismatchedOrWrongPasswords() {
		SecondPwdActivity second = changeSecondPassword(openSafeWithSecondPassword(new StringEncoder().encode(SECOND)),
				"short", "second99", "second99");
		assertEquals(second.getString(R.string.gp_toast_oripwd_len_short), ShadowToast.getTextOfLatestToast());
		submitSecondPassword(second, SECOND, "short", "short");
		assertEquals(second.getString(R.string.gp_toast_newpwd_len_short), ShadowToast.getTextOfLatestToast());
		submitSecondPassword(second, SECOND, "second99", "second98");
		assertEquals(second.getString(R.string.gp_toast_pwd_notmatch), ShadowToast.getTextOfLatestToast());
		submitSecondPassword(second, "wrongpwd", "second99", "second99");
		host.waitUntil("the refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(!second.isFinishing());
		cloud.server().stop(); // no server: the form comes back
		submitSecondPassword(second, SECOND, "second99", "second99");
		host.waitUntil("the failure", () -> !second.loadingDialog.isShowing());
		assertTrue(!second.isFinishing());
	}

	SafeActivity openSafeWithSecondPassword(String encoded) {
		synchronized (cloud.server().store()) {
			cloud.server().account(uid).secondPwd = encoded;
		}
		UILApplication.dataManager.setHasSecondPwd(true);
		return openSafe();
	}

	SecondPwdActivity changeSecondPassword(SafeActivity safe, String old, String fresh, String again) {
		AppHost.click(safe, R.id.setting_secondpwd);
		SecondPwdActivity second = host.follow(SecondPwdActivity.class);
		assertEquals(android.view.View.VISIBLE, second.findViewById(R.id.second_oldpwd).getVisibility());
		submitSecondPassword(second, old, fresh, again);
		return second;
	}

	static void submitSecondPassword(SecondPwdActivity second, String old, String fresh, String again) {
		ShadowToast.reset();
		AppHost.type(second, R.id.second_oldpwd, old);
		AppHost.type(second, R.id.second_newpwd, fresh);
		AppHost.type(second, R.id.second_newpwd2, again);
		AppHost.click(second, R.id.complete);
	}

	/** The e-mail row: the bound address (null: none) shown, a code to it and one to the new address. */
	void bindEmail(SafeActivity safe, String bound, String fresh) {
		AppHost.click(safe, R.id.setting_modify_bindemail);
		ModifyBindEmailActivity mail = host.follow(ModifyBindEmailActivity.class);
		android.widget.TextView old = mail.findViewById(R.id.modify_bindemai_old);
		assertEquals(bound, old.getVisibility() == android.view.View.VISIBLE ? old.getText().toString() : null);
		AppHost.type(mail, R.id.modify_bindemai_current, fresh);
		ShadowToast.reset();
		AppHost.click(mail, R.id.modify_bindemai_getcode);
		android.widget.TextView send = mail.findViewById(R.id.modify_bindemai_getcode);
		host.waitUntil("the codes sent", () -> mail.getString(R.string.gp_toast_had_sendtoemail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!send.isEnabled()); // the 60 s countdown
		String seconds = mail.getString(R.string.gp_text_vercode_lateerget).replace("%1$d", "");
		host.waitUntil("the countdown", () -> send.getText().toString().endsWith(seconds));
		if (bound != null)
			AppHost.type(mail, R.id.modify_bindemai_old_code, cloud.server().lastCode(bound));
		AppHost.type(mail, R.id.modify_bindemai_current_code, cloud.server().lastCode(fresh));
		AppHost.click(mail, R.id.ok);
		host.waitUntil("the change", mail::isFinishing);
		assertEquals(mail.getString(R.string.gp_toast_modify_success), ShadowToast.getTextOfLatestToast());
		synchronized (cloud.server().store()) {
			assertEquals(fresh, cloud.server().account(uid).bindEmail);
		}
	}

	@Test
	public void bindsAnEmailThenChangesItWithTheCodesOfBothAddresses() {
		SafeActivity safe = openSafe();
		bindEmail(safe, null, "old@example.com");
		bindEmail(safe, "old@example.com", "new@example.com"); // the same session
	}

	@Test
	public void encryptsTheDownloadedFilesAndDecryptsOneWhenItIsOpened() throws Exception {
		SafeActivity safe = openSafe();
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
		java.nio.file.Files.write(file.toPath(), "plain text".getBytes("UTF-8"));
		TransferTask download = new TransferTask();
		download.setStart(uid);
		download.setPosition(7);
		download.setUrl(file.getPath());
		download.setTotal(file.length());
		UILApplication.database.insertNetFile(download); // as a finished download records it
		safe.findViewById(R.id.setting_switch).performClick(); // a switch has no click listener of its own
		host.waitUntil("the files encrypted", () -> UILApplication.dataManager.isFlag(String.valueOf(uid)));
		assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("ZCENC1"));
		// opened from the finished transfers it is decrypted first
		MainActivity main = (MainActivity) MainActivity.instance;
		AppHost.click(main, R.id.mf_transfer);
		AppHost.click(main, R.id.trans_com_iv);
		com.example.zerocloud.refreshview.XListView list = main.findViewById(R.id.lv_complete);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.performItemClick(null, 1, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("plain text", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		assertTrue(UILApplication.pendingTasks.size() == 1); // encrypted again when the app comes back
	}
}
