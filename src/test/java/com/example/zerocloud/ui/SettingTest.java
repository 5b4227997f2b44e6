package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** From Settings: log out, the help document and the website. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	private long uid;

	private SettingActivity settings() {
		uid = cloud.server().seedAccount("13800000001", "password1");
		MainActivity main = host.loginToMain(cloud, "13800000001", "password1");
		AppHost.click(main, R.id.fragmentpan_head);
		return host.follow(SettingActivity.class);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void logsOutBackToTheLoginScreen() {
		SettingActivity setting = settings();
		AppHost.click(setting, R.id.exit);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_exit_ok).performClick();

		LoginActivity login = host.awaitStarted(LoginActivity.class);
		assertEquals(999, login.getIntent().getIntExtra("logFlag", 0));
		assertTrue(setting.isFinishing());
		assertFalse(cloud.server().loggedIn(uid));
		assertFalse(UILApplication.dataManager.isAutoLogin());
		assertEquals("", UILApplication.dataManager.getPwd());
		host.waitUntil("the login form", () -> login.findViewById(R.id.btn_login_entry).hasOnClickListeners());
	}

	@Test
	public void opensTheHelpDocumentAndTheWebsite() {
		SettingActivity setting = settings();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AppHost.click(setting, R.id.setting_use_shuoming);
		Intent help = nextStarted();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		File doc = new File(help.getData().getPath());
		assertEquals("explain.docx", doc.getName());
		assertTrue(doc.length() > 0);

		AppHost.click(setting, R.id.setting_website);
		Intent site = nextStarted();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.app-site.example/", site.getData().toString());
		assertEquals("text/html", site.getType());
		assertNull(nextStarted());
		assertNotNull(setting);
	}
}
