package com.example.zerocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.testing.AppHost;
import com.example.zerocloud.testing.ServerRule;
import com.example.zerocloud.testing.SessionSeed;
import com.example.zerocloud.ui.graphical.GraphicalActivity;
import com.example.zerocloud.ui.graphical.NameSpaceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact backups ("CP"): the phone's address book is {@link Phonebook}. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	@Rule
	public ServerRule cloud = new ServerRule();
	@Rule
	public AppHost host = new AppHost();

	long uid;
	SettingActivity settings;
	Phonebook phone;

	/**
	 * The phone's contacts as ContactsContract serves them to ContactReader: raw contacts (their id
	 * doubles as the contact id) with name and phone data rows; a restore's operations are applied here.
	 */
	public static class Phonebook extends ContentProvider {
		final List<ContentValues> raw = new ArrayList<>(), data = new ArrayList<>();
		long nextId = 1;

		void add(String name, String number) {
			String id = insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment();
			for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name },
					{ Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number } }) {
				ContentValues v = new ContentValues();
				v.put(Data.RAW_CONTACT_ID, id);
				v.put(Data.MIMETYPE, row[0]);
				v.put(row[1], row[2]);
				insert(Data.CONTENT_URI, v);
			}
		}

		String value(Object rawId, String mime, String column) {
			for (ContentValues d : data)
				if (d.getAsString(Data.RAW_CONTACT_ID).equals(String.valueOf(rawId)) && mime.equals(d.getAsString(Data.MIMETYPE)))
					return d.getAsString(column);
			return null;
		}

		/** "name number" per contact, sorted. */
		String contacts() {
			TreeSet<String> s = new TreeSet<>();
			for (ContentValues r : raw)
				s.add(value(r.get("_id"), StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME) + " "
						+ value(r.get("_id"), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
			return s.toString();
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			ContentValues v = new ContentValues(values);
			List<ContentValues> table = uri.getPath().startsWith("/raw_contacts") ? raw : data;
			v.put("_id", nextId++);
			table.add(v);
			return Uri.withAppendedPath(uri, v.getAsString("_id"));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int n = raw.size();
			raw.removeIf(r -> selection == null || r.getAsString("_id").equals(args[0]));
			data.removeIf(d -> raw.stream().noneMatch(r -> r.getAsString("_id").equals(d.getAsString(Data.RAW_CONTACT_ID))));
			return n - raw.size();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			if (path.equals("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
						ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				for (ContentValues r : raw)
					c.addRow(new Object[] { r.get("_id"), value(r.get("_id"), StructuredName.CONTENT_ITEM_TYPE,
							StructuredName.DISPLAY_NAME), null, value(r.get("_id"), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER) == null ? 0 : 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(projection);
			if (path.equals("/raw_contacts")) { // by DISPLAY_NAME_PRIMARY=?
				for (ContentValues r : raw)
					if (args[0].equals(value(r.get("_id"), StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME)))
						c.addRow(new Object[] { r.get("_id") });
				return c;
			}
			// data rows of one contact, of one kind: by the URI or by "mimetype='…'"
			String mime = path.endsWith("/phones") ? Phone.CONTENT_ITEM_TYPE : path.endsWith("/emails") ? Email.CONTENT_ITEM_TYPE
					: path.endsWith("/postals") ? StructuredPostal.CONTENT_ITEM_TYPE : null;
			Matcher m = Pattern.compile("mimetype='([^']*)'").matcher(selection);
			mime = m.find() ? m.group(1) : mime;
			Matcher id = Pattern.compile("contact_id = (\\d+)").matcher(selection);
			id.find();
			for (ContentValues d : data)
				if (d.getAsString(Data.RAW_CONTACT_ID).equals(id.group(1)) && mime.equals(d.getAsString(Data.MIMETYPE))) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++)
						row[i] = d.get(projection[i]);
					c.addRow(row);
				}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void logIn() throws Exception {
		uid = cloud.server().seedAccount("13800000001", "password1");
		SessionSeed.driveFile("13800000001", "password1", "holiday.jpg", 100); // a file of the drive's own
		phone = Robolectric.buildContentProvider(Phonebook.class).create(ContactsContract.AUTHORITY).get();
		phone.add("Alice", "13900000001");
		phone.add("Bob", "13900000002");
		AppHost.click(host.loginToMain(cloud, "13800000001", "password1"), R.id.fragmentpan_head);
		settings = host.awaitStarted(SettingActivity.class);
		UILApplication.dataManager.setAskFlag(2); // upload mode: the default clouds
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS);
	}

	ContactActivity openBackups() {
		AppHost.click(settings, R.id.setting_contact);
		ContactActivity c = host.awaitStarted(ContactActivity.class);
		host.waitUntil("the backups", () -> !c.loadingDialog.isShowing());
		return c;
	}

	void backUp(ContactActivity c, String name) {
		AppHost.click(c, R.id.contact_backup);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_newpkg_et)).setText(name);
		d.findViewById(R.id.dialog_newpkg_ok).performClick();
	}

	int serverFiles() {
		synchronized (cloud.server().store()) {
			return cloud.server().space(uid, "CP").files.size();
		}
	}

	/** The list row of backup i, as drawn now. */
	static View row(ContactActivity c, int i) {
		shadowOf(c.listView).populateItems();
		return c.listView.getChildAt(i + 1); // after the pull-to-refresh header
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text of the contacts-permission hint, if that is the dialog showing. */
	static String hint() {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_default_content1);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	Dialog restore(ContactActivity c, boolean clearFirst) {
		row(c, 0).findViewById(R.id.contact_reducation).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		c.clearFirst.setChecked(clearFirst); // the box in the dialog
		return tip;
	}

	@Test
	public void thePhonesContactsAreBackedUpUnderAName() {
		ContactActivity c = openBackups();
		backUp(c, "mine");
		host.waitUntil("the backup", () -> c.serverContacts.size() == 1 && !c.loadingDialog.isShowing());
		assertEquals(c.getString(R.string.gp_toast_backup_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverFiles());

		ContactActivity listed = openBackups(); // listed from the server: the backup alone
		assertEquals(1, listed.serverContacts.size());
		View row = row(listed, 0);
		assertEquals("mine.dat", text(row, R.id.contact_filename));
		assertEquals("2个联系人", text(row, R.id.contact_count));
		assertEquals("Android", text(row, R.id.contact_clientType));
		synchronized (cloud.server().store()) {
			assertEquals(1, cloud.server().space(uid, "WP").files.size()); // the drive keeps its own file alone
		}

		AppHost.click(settings, R.id.setting_filestate); // the contacts chart counts the backup alone
		AppHost.click(host.awaitStarted(NameSpaceActivity.class), R.id.namespace_contact);
		TextView files = host.awaitStarted(GraphicalActivity.class).findViewById(R.id.namespace_filesize);
		host.waitUntil("the contacts chart", () -> files.length() > 0);
		assertEquals("1", files.getText().toString());
	}

	@Test
	public void aBackupIsRestoredWithOrWithoutClearingThePhoneFirst() {
		ContentValues birthday = new ContentValues(); // Alice's, before 1970
		birthday.put(Data.RAW_CONTACT_ID, "1");
		birthday.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		birthday.put(Event.START_DATE, "1965-03-02");
		birthday.put(Event.TYPE, Event.TYPE_BIRTHDAY);
		phone.insert(Data.CONTENT_URI, birthday);
		ContactActivity c = openBackups();
		backUp(c, "mine");
		host.waitUntil("the backup", () -> c.serverContacts.size() == 1 && !c.loadingDialog.isShowing());
		phone.add("Carol", "13900000003");

		restore(c, true).findViewById(R.id.dialog_default_ok).performClick();
		host.waitUntil("the restore", () -> !c.loadingDialog.isShowing());
		assertEquals("[Alice 13900000001, Bob 13900000002]", phone.contacts());
		assertEquals("1965-03-02", phone.value(phone.raw.get(0).get("_id"), Event.CONTENT_ITEM_TYPE, Event.START_DATE));

		phone.add("Dave", "13900000004");
		restore(c, false).findViewById(R.id.dialog_default_ok).performClick(); // namesakes replaced, Dave kept
		host.waitUntil("the restore", () -> !c.loadingDialog.isShowing());
		assertEquals("[Alice 13900000001, Bob 13900000002, Dave 13900000004]", phone.contacts());
	}

	@Test
	public void aBackupIsRenamedShownAndDeleted() {
		ContactActivity c = openBackups();
		backUp(c, "mine");
		host.waitUntil("the backup", () -> c.serverContacts.size() == 1 && !c.loadingDialog.isShowing());
		row(c, 0).findViewById(R.id.contact_check).performClick();
		row(c, 0).findViewById(R.id.contact_rename).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("mine", ((EditText) rename.findViewById(R.id.dialog_rename_et)).getText().toString());
		((EditText) rename.findViewById(R.id.dialog_rename_et)).setText("work");
		rename.findViewById(R.id.dialog_rename_ok).performClick();
		host.waitUntil("the rename", () -> !c.loadingDialog.isShowing());
		ContactActivity again = openBackups();
		assertEquals("work.dat", text(row(again, 0), R.id.contact_filename));
		assertEquals("2个联系人", text(row(again, 0), R.id.contact_count)); // the count suffix is kept

		row(again, 0).findViewById(R.id.contact_detial).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals(2, ((GridView) details.findViewById(R.id.fileinfo_gridview)).getAdapter().getCount()); // two clouds
		details.findViewById(R.id.fileinfo_ok).performClick();

		row(again, 0).findViewById(R.id.contact_check).performClick();
		row(again, 0).findViewById(R.id.contact_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
		host.waitUntil("the delete", () -> again.serverContacts.isEmpty());
		assertEquals(0, serverFiles());
	}

	@Test
	public void namesMustBeNewAndContactsReadableAndARestoreCanBeCancelled() {
		ContactActivity c = openBackups();
		backUp(c, "mine");
		host.waitUntil("the backup", () -> c.serverContacts.size() == 1 && !c.loadingDialog.isShowing());
		backUp(c, "mine");
		assertEquals(c.getString(R.string.gp_toast_name_exist), ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_newpkg_cancel).performClick();

		row(c, 0).findViewById(R.id.contact_check).performClick();
		row(c, 0).findViewById(R.id.contact_rename).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename_ok).performClick(); // unchanged
		assertEquals(c.getString(R.string.gp_toast_name_notchange), ShadowToast.getTextOfLatestToast());

		phone.add("Carol", "13900000003");
		restore(c, true).findViewById(R.id.dialog_default_cancel).performClick();
		host.settle();
		assertEquals(3, phone.raw.size());

		phone.raw.clear(); // an empty address book (read once a screen): nothing to back up
		ContactActivity empty = openBackups();
		backUp(empty, "empty");
		host.waitUntil("the contacts hint", () -> empty.getString(R.string.gp_contact_toOpen).equals(hint()));

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
		ShadowDialog.getLatestDialog().dismiss();
		AppHost.click(c, R.id.contact_backup); // asks for the permission (rc 4)…
		assertEquals(4, shadowOf(c).getLastRequestedPermission().requestCode);
		c.onRequestPermissionsResult(4, new String[] { Manifest.permission.READ_CONTACTS },
				new int[] { PackageManager.PERMISSION_DENIED }); // …the user refuses
		assertEquals(c.getString(R.string.gp_contact_toOpen), hint());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, serverFiles());
	}
}
