package com.example.zerocloud.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.DeviceMedia;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.Uploads;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.LoadingActivity;
import com.example.zerocloud.ui.ShowImageActivity;
import com.example.zerocloud.ui.audioRecord.AudioRecordActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** Local files, photos, recordings and shared-in files uploaded from the second tab. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long uid;
	MainActivity main;

	@Before
	public void setUp() {
		DeviceMedia.install();
		uid = cloud.server().seedAccount("13800000001", "password1");
	}

	/** Logs in and opens the upload tab. */
	void openUploadTab() {
		main = Uploads.login(host, cloud);
		AppHost.click(main, R.id.mf_upload);
	}

	void tick(File f) {
		Uploads.tick(main, f);
	}

	void awaitUploaded() {
		Uploads.awaitUploaded(host, main);
	}

	static byte[] bytes(int n) {
		return Uploads.bytes(n);
	}

	@Test
	public void uploadsADocumentIntoTheChosenFolderOverTheChosenClouds() throws Exception {
		long docs = Uploads.seedFolder("13800000001", "password1", "Docs");
		byte[] content = bytes(300_000);
		File doc = DeviceMedia.add("Documents", "report.pdf", "application/pdf", content);
		openUploadTab();
		AppHost.click(main, R.id.fl2); // documents
		tick(doc);

		AppHost.click(main, R.id.upload_selete);
		ChoicePathActivity path = host.follow(ChoicePathActivity.class);
		ListView folders = path.findViewById(R.id.listview3);
		assertEquals(1, folders.getAdapter().getCount());
		shadowOf(folders).performItemClick(0); // Docs
		host.waitUntil("Docs opened", () -> folders.getAdapter().getCount() == 0);
		AppHost.click(path, R.id.upload_path_ok);
		assertEquals("/Docs", ((android.widget.TextView) main.findViewById(R.id.upload_path)).getText().toString());
		AppHost.click(main, R.id.upload_selete); // Back where the picker opened closes it
		ChoicePathActivity again = host.follow(ChoicePathActivity.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());

		AppHost.click(main, R.id.upload_btn); // asks for the clouds (the default mode)
		Uploads.chooseClouds(host, main, 3, 5);
		awaitUploaded();
		Uploads.assertStored(cloud, uid, "report.pdf", content, docs, 3, 5);
	}

	/** Taps an entry of the menu the upload tab opens on its first visit. */
	void menu(int entry) {
		((Fragment_upload) main.uploadFragment).menuPopup.getContentView().findViewById(entry).performClick();
	}

	/** The device's camera: takes the request the app made and answers it as the camera would. */
	Intent cameraRequest(String action) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(action, i.getAction());
		return i;
	}

	@Test
	public void uploadsAPictureChosenInItsFolder() throws Exception {
		byte[] content = bytes(40_000);
		DeviceMedia.add("DCIM/Camera", "beach.jpg", "image/jpeg", content);
		openUploadTab();
		AppHost.click(main, R.id.fl1); // pictures: a grid of folders
		GridView folders = main.findViewById(R.id.gridview);
		assertEquals(1, folders.getAdapter().getCount());
		shadowOf(folders).performItemClick(0);
		ShowImageActivity pictures = host.follow(ShowImageActivity.class);
		shadowOf((GridView) pictures.findViewById(R.id.child_grid)).performItemClick(0);
		AppHost.click(pictures, R.id.bt_uploading);
		Uploads.chooseClouds(host, pictures, 1, 4);
		awaitUploaded();
		assertTrue(pictures.isFinishing());
		Uploads.assertStored(cloud, uid, "beach.jpg", content, 0, 1, 4);
	}

	@Test
	public void uploadsAPhotoTheCameraTook() throws Exception {
		openUploadTab();
		menu(R.id.takephoto);
		Intent shot = cameraRequest(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] content = bytes(50_000);
		Files.write(photo.toPath(), content);
		shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
		Uploads.chooseClouds(host, main, 2, 3);
		awaitUploaded();
		Uploads.assertStored(cloud, uid, photo.getName(), content, 0, 2, 3);
	}

	@Test
	public void uploadsAVideoTheCameraRecorded() throws Exception {
		openUploadTab();
		menu(R.id.takevideo);
		Intent take = cameraRequest(MediaStore.ACTION_VIDEO_CAPTURE);
		byte[] content = bytes(120_000);
		DeviceMedia.add("DCIM/Camera", "VID_0001.mp4", "video/mp4", content);
		shadowOf(main).receiveResult(take, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		Uploads.chooseClouds(host, main, 1, 5);
		awaitUploaded();
		Uploads.assertStored(cloud, uid, "VID_0001.mp4", content, 0, 1, 5);
	}

	/** The microphone: what it "records" is written where the app told the recorder to write. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		static final byte[] SOUND = bytes(8_000);

		@Implementation
		@Override
		protected void start() {
			super.start();
			try {
				Files.write(Paths.get(getOutputPath()), SOUND);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	@Config(shadows = Microphone.class)
	public void uploadsARecording() throws Exception {
		openUploadTab();
		menu(R.id.audio);
		AudioRecordActivity recorder = host.follow(AudioRecordActivity.class);
		AppHost.click(recorder, R.id.audio_start);
		AppHost.click(recorder, R.id.audio_start); // stop: the recording is to be named
		android.app.Dialog naming = ShadowDialog.getLatestDialog();
		naming.findViewById(R.id.dialog_rename_ok).performClick(); // keeps the name it was given
		AppHost.deliverResult(main, recorder);
		Uploads.chooseClouds(host, main, 2, 4);
		awaitUploaded();
		String name = new File(shadowOf(recorder).getResultIntent().getStringExtra("filePath")).getName();
		Uploads.assertStored(cloud, uid, name, Microphone.SOUND, 0, 2, 4);
	}

	@Test
	public void uploadsAFileSharedFromAnotherApp() throws Exception {
		byte[] content = bytes(20_000);
		File shared = DeviceMedia.add("Download", "slides.ppt", "application/vnd.ms-powerpoint", content);
		openUploadTab();
		host.settle();
		// another app sends the file to this one, which is running
		AppHost.start(LoadingActivity.class, new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(shared)));
		main = host.awaitStarted(MainActivity.class);
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(shared.getPath(), ((android.widget.TextView) ask.findViewById(R.id.dialog_uppath)).getText().toString());
		ask.findViewById(R.id.dialog_upload_ok).performClick();
		Uploads.chooseClouds(host, main, 3, 4);
		awaitUploaded();
		Uploads.assertStored(cloud, uid, "slides.ppt", content, 0, 3, 4);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	@Config(shadows = Microphone.class)
	public void refusesEmptySelectionsAndRecordingNamesThatAreEmptyOrTaken() throws Exception {
		DeviceMedia.add("Documents", "a.txt", "text/plain", bytes(10));
		DeviceMedia.add("DCIM/Camera", "b.png", "image/png", bytes(10));
		openUploadTab();
		String selectFirst = main.getString(R.string.gp_toast_select_file_first);

		AppHost.click(main, R.id.fl2);
		AppHost.click(main, R.id.upload_btn); // nothing ticked
		assertEquals(selectFirst, toast());
		AppHost.click(main, R.id.fl1);
		shadowOf((GridView) main.findViewById(R.id.gridview)).performItemClick(0);
		ShowImageActivity pictures = host.follow(ShowImageActivity.class);
		ShadowToast.reset();
		AppHost.click(pictures, R.id.bt_uploading); // no picture ticked
		assertEquals(selectFirst, toast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		File taken = new File(com.example.zerocloud.application.UILApplication.recordDir, "memo.wav");
		Files.write(taken.toPath(), bytes(5));
		menu(R.id.audio);
		AudioRecordActivity recorder = host.follow(AudioRecordActivity.class);
		AppHost.click(recorder, R.id.audio_start);
		AppHost.click(recorder, R.id.audio_start);
		android.app.Dialog naming = ShadowDialog.getLatestDialog();
		View ok = naming.findViewById(R.id.dialog_rename_ok);
		android.widget.EditText name = naming.findViewById(R.id.dialog_rename_et);
		name.setText("");
		ok.performClick();
		assertEquals(main.getString(R.string.gp_toast_name_notnull), toast());
		name.setText("memo");
		ok.performClick();
		assertEquals(main.getString(R.string.gp_toast_name_exist), toast());
		name.setText("lecture");
		ok.performClick();
		assertTrue(recorder.isFinishing());
		File kept = new File(shadowOf(recorder).getResultIntent().getStringExtra("filePath"));
		assertEquals("lecture.wav", kept.getName());
		assertArrayEquals(Microphone.SOUND, Files.readAllBytes(kept.toPath()));
		assertEquals(5, taken.length()); // the file whose name was taken is left as it was
	}
}
