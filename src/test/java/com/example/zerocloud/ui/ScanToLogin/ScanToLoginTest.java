package com.example.zerocloud.ui.ScanToLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.server.Store;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Scanning another device's login QR code from the drive page, and allowing or refusing that login. */
@RunWith(RobolectricTestRunner.class)
public class ScanToLoginTest {

	static final String OTHER = "0123456789abcdef0123456789abcdef"; // the other device's payload

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	/** The other device's login code: LOGINCODE:Base64(i32 uin, 32-byte key, u8 n + signature, u8 length, payload). */
	static String loginCode(byte[] key) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[4]);
		b.write(key);
		b.write(3);
		b.write(new byte[] { 7, 8, 9 });
		b.write(OTHER.length());
		b.write(OTHER.getBytes("UTF-8"));
		return "LOGINCODE:" + Base64.getEncoder().encodeToString(b.toByteArray());
	}

	/** Logs in, presses the drive page's scan button and shows the scanner a picture of text; returns the next screen. */
	ScanToLoginActivity scan(String text) throws Exception {
		cloud.server().seedAccount("13800000071", "password1");
		MainActivity main = host.loginToMain(cloud, "13800000071", "password1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		AppHost.click(main, R.id.fragmentpan_scan);
		CaptureActivity capture = host.follow(CaptureActivity.class);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
		Bitmap qr = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 360; y++)
			for (int x = 0; x < 360; x++)
				qr.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// no camera here: the scanner takes a picture of the code
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return host.awaitStarted(ScanToLoginActivity.class);
	}

	@Test
	public void allowsTheOtherDevicesLogin() throws Exception {
		byte[] key = cloud.server().openQrLogin("Chrome on PC", true);
		ScanToLoginActivity screen = scan(loginCode(key));
		host.waitUntil("the login asked for", () -> screen.findViewById(R.id.scan_layout).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) screen.findViewById(R.id.scan_time)).getText().toString().contains("Chrome on PC"));
		AppHost.click(screen, R.id.scan_allow_login);
		host.waitUntil("the answer sent", screen::isFinishing);
		Store.QrLogin login = cloud.server().qrLogin(key);
		assertEquals(1, login.action);
		assertEquals(UILApplication.getInstance().sessionConfig.userId, login.decidedBy);
		// the other device opens the session with its payload
		String session = UILApplication.getInstance().sessionConfig.loginPayload;
		byte[] plain = new CipherKey(OTHER).decrypt(login.payload);
		assertEquals(session, new String(Arrays.copyOf(plain, session.length()), "UTF-8"));
	}

	@Test
	public void refusesAnExpiredCodeAndShowsOtherText() throws Exception {
		byte[] key = cloud.server().openQrLogin("Chrome on PC", false);
		ScanToLoginActivity screen = scan(loginCode(key));
		host.waitUntil("the login asked for", () -> screen.findViewById(R.id.scan_layout).getVisibility() == View.VISIBLE);
		AppHost.click(screen, R.id.scan_cancle_option);
		host.waitUntil("the refusal sent", screen::isFinishing);
		assertEquals(0, cloud.server().qrLogin(key).action);
		// a code past its two minutes
		byte[] late = cloud.server().openQrLogin("Firefox", false);
		cloud.server().setClock(() -> System.currentTimeMillis() + 121_000);
		ScanToLoginActivity expired = AppHost.start(ScanToLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScanToLoginActivity.class).putExtra("result", loginCode(late)));
		host.waitUntil("the timeout dialog", () -> expired.timeoutDialog2 != null && expired.timeoutDialog2.isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_default_ok).performClick(); // scan again
		assertTrue(expired.isFinishing());
		// any other code is only shown
		ScanToLoginActivity text = AppHost.start(ScanToLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScanToLoginActivity.class).putExtra("result", "hello"));
		assertEquals("hello", ((TextView) text.findViewById(R.id.scan_result)).getText().toString());
	}
}
