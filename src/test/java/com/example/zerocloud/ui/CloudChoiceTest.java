package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.fragment.MainActivity;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.Uploads;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The clouds a file's blocks go to, chosen each time, kept as the default, or picked by latency. */
@RunWith(RobolectricTestRunner.class)
public class CloudChoiceTest {

	@Rule
	public ServerRule cloud = new ServerRule(8);
	@Rule
	public AppHost host = new AppHost();

	long uid;
	MainActivity main;
	File doc;
	byte[] content = Uploads.bytes(70_000);

	@Before
	public void setUp() throws Exception {
		DeviceMedia.install();
		uid = cloud.server().seedAccount("13800000001", "password1");
		doc = DeviceMedia.add("Documents", "plan.doc", "application/msword", content);
	}

	void login() {
		main = Uploads.login(host, cloud);
	}

	/** On the upload tab: documents, the document ticked, upload. */
	void upload() {
		AppHost.click(main, R.id.mf_upload);
		AppHost.click(main, R.id.fl2);
		Uploads.tick(main, doc);
		AppHost.click(main, R.id.upload_btn);
	}

	/** Settings, then the default upload mode screen. */
	SetCloudFIiePathActivity openUploadMode() {
		AppHost.click(main, R.id.fragmentpan_head);
		SettingActivity setting = host.follow(SettingActivity.class);
		AppHost.click(setting, R.id.setting_defaultpath);
		return host.follow(SetCloudFIiePathActivity.class);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void keepsTheChosenCloudsAsTheDefaultWhenAskedNotToAskAgain() throws Exception {
		login();
		upload();
		ChoiceServerActivity cs = Uploads.openClouds(host);
		Uploads.tap(cs, 2);
		Uploads.tap(cs, 5);
		AppHost.click(cs, R.id.layout); // "don't ask again"
		AppHost.click(cs, R.id.serverchoice_ok);
		host.waitUntil("the choice saved", cs::isFinishing);
		AppHost.deliverResult(main, cs);
		Uploads.awaitUploaded(host, main);
		Uploads.assertStored(cloud, uid, "plan.doc", content, 0, 2, 5);
		assertEquals(Arrays.asList(2, 5), cloud.server().account(uid).selected);
		assertEquals(2, UILApplication.dataManager.getAskFlag());
		assertEquals(new HashSet<>(Arrays.asList("2", "5")), UILApplication.dataManager.getStringSet(String.valueOf(uid)));
	}

	@Test
	public void theDefaultModeUploadsOverTheDefaultCloudsWithoutAsking() throws Exception {
		login();
		SetCloudFIiePathActivity mode = openUploadMode();
		mode.findViewById(R.id.setfilepath_defaultpath).performClick(); // no default clouds yet: they are chosen first
		Uploads.chooseClouds(host, mode, 1, 3);
		assertEquals(2, ((GridView) mode.findViewById(R.id.setfilepath_gridview)).getAdapter().getCount());
		AppHost.click(mode, R.id.setfilepath_ok);
		assertTrue(mode.isFinishing());

		AppHost.backTo(main);
		upload();
		Uploads.awaitUploaded(host, main);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // nothing asked
		Uploads.assertStored(cloud, uid, "plan.doc", content, 0, 1, 3);
	}

	@Test
	public void theRandomModeUploadsOverTheTwoFastestCloudsThatAnswer() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		synchronized (cloud.server().store()) {
			cloud.server().storage(1).port = closed; // cloud 1 is down
		}
		login();
		SetCloudFIiePathActivity mode = openUploadMode();
		mode.findViewById(R.id.setfilepath_random).performClick();
		AppHost.click(mode, R.id.setfilepath_ok);
		assertEquals(0, UILApplication.dataManager.getAskFlag());

		AppHost.backTo(main);
		upload(); // the clouds are pinged, the two that answer first are chosen
		Uploads.awaitUploaded(host, main);
		Integer[] chosen = cloud.server().account(uid).selected.toArray(new Integer[0]);
		assertEquals(2, chosen.length);
		assertFalse(Arrays.asList(chosen).contains(1));
		Uploads.assertStored(cloud, uid, "plan.doc", content, 0, chosen);
	}

	@Test
	public void addsAPrivateCloudByItsId() throws Exception {
		synchronized (cloud.server().store()) {
			cloud.server().storage(5).isPublic = false;
			cloud.server().storage(5).hidden = true; // known by its id only
		}
		login();
		upload();
		ChoiceServerActivity cs = Uploads.openClouds(host);
		GridView privates = cs.findViewById(R.id.serverchoice_priGridView);
		assertEquals(0, privates.getAdapter().getCount());
		AppHost.click(cs, R.id.serverchoice_add2);
		SearchServerActivity search = host.follow(SearchServerActivity.class);
		AppHost.type(search, R.id.server_search_edit, "5");
		AppHost.click(search, R.id.server_search_ok);
		host.waitUntil("the cloud found", search::isFinishing);
		AppHost.deliverResult(cs, search);
		assertEquals(1, privates.getAdapter().getCount());
		Uploads.tap(cs, 5);
		Uploads.tap(cs, 1);
		AppHost.click(cs, R.id.serverchoice_ok);
		host.waitUntil("the choice saved", cs::isFinishing);
		AppHost.deliverResult(main, cs);
		Uploads.awaitUploaded(host, main);
		Uploads.assertStored(cloud, uid, "plan.doc", content, 0, 1, 5);
	}

	@Test
	public void refusesTooFewTooManyUnusableAndUnauthorisedCloudsAndEmptyOrUnknownIds() throws Exception {
		synchronized (cloud.server().store()) {
			cloud.server().storage(6).status = 0; // down for maintenance
			cloud.server().storage(7).authorized = false;
		}
		login();
		upload();
		ChoiceServerActivity cs = Uploads.openClouds(host);
		Uploads.tap(cs, 1);
		AppHost.click(cs, R.id.serverchoice_ok);
		assertEquals(cs.getString(R.string.gp_toast_atleast_2clouds), toast());
		assertFalse(cs.isFinishing());
		Uploads.tap(cs, 6);
		assertEquals(cs.getString(R.string.gp_toast_cloud_cant_use), toast());
		Uploads.tap(cs, 7);
		assertEquals(AuthenticationActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		for (long id = 2; id <= 5; id++)
			Uploads.tap(cs, id);
		ShadowToast.reset();
		Uploads.tap(cs, 8);
		assertEquals(cs.getString(R.string.gp_toast_atmost_5clouds), toast());
		assertEquals(5, ChoiceServerActivity.selectedServers.size());
		assertFalse(ChoiceServerActivity.selectedServers.get(4).getId() == 8);

		// when exactly two are asked for (no screen of the app asks so yet)
		ChoiceServerActivity two = AppHost.start(ChoiceServerActivity.class,
				new Intent(cs, ChoiceServerActivity.class).putExtra("flag", 2));
		host.waitUntil("the clouds", () -> ((GridView) two.findViewById(R.id.serverchoice_pubGridView)).getAdapter() != null);
		Uploads.tap(two, 1);
		Uploads.tap(two, 2);
		Uploads.tap(two, 3);
		assertEquals(cs.getString(R.string.gp_toast_atmost_2clouds), toast());
		assertEquals(2, ChoiceServerActivity.selectedServers.size());

		SearchServerActivity search = AppHost.start(SearchServerActivity.class, new Intent(cs, SearchServerActivity.class));
		AppHost.click(search, R.id.server_search_ok);
		assertEquals(cs.getString(R.string.gp_toast_input_cloudID), toast());
		AppHost.type(search, R.id.server_search_edit, "99");
		AppHost.click(search, R.id.server_search_ok);
		host.waitUntil("the answer", () -> cs.getString(R.string.gp_toast_cloudID_notexist).equals(toast()));
		assertFalse(search.isFinishing());
	}
}
