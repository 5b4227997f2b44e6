package com.example.zerocloud.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.ContactListAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.AddressEntry;
import com.example.zerocloud.data.DocumentRef;
import com.example.zerocloud.data.IndexedItem;
import com.example.zerocloud.data.NamedRef;
import com.example.zerocloud.data.PhotoRef;
import com.example.zerocloud.data.ResourceDetail;
import com.example.zerocloud.prot.enums.ClientPlatform;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.utils.DateFormatter;
import com.example.zerocloud.utils.ServerSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Contact backups ("CP"): lists the backups kept on the server, backs the phone's contacts up under
 * a new name and restores a backup into the phone. A backup's server name is
 * "name&amp;platform#count"; splitBackupName splits it for display.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener, Observer {

	private Button backButton;
	private TextView backupButton;
	XListView listView;
	TextView centerTitle;

	ProtocolClient client;
	ContactReader idQuery;
	ContactListAdapter contactAdapter;
	/** Backups on the server, shown by contactAdapter. */
	List<FileEntry> serverContacts;
	/** The phone's contacts, read once by ContactBackupTask. */
	List<ResourceDetail> localContacts;
	/** The parts (servers) the next backup is uploaded to. */
	FilePart[] backupItems;

	Dialog inputDialog;
	EditText nameEditText;
	/** The name typed for the next backup; ContactBackupTask appends the platform and count. */
	String rawText;

	Dialog tipDialog;
	private TextView tipText;
	/** In the restore dialog: clear the phone's contacts first (mode 0) or replace namesakes only (1). */
	CheckBox clearFirst;
	/** The backup chosen for restoring. */
	FileEntry selectedEntry;
	/** Local path the backup being restored is downloaded to. */
	String contactFile;
	int processedCount;
	int updatedCount;

	String progressMessage;
	int progressValue;

	/** What to go on with once the contacts permissions are granted: 0 back up, 1 restore. */
	private int pendingAction;

	Handler handler = new ContactHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		initViews();
		loadingDialog.setMessage(getString(R.string.gp_text_gettingdata));
		loadingDialog.show();
		loadBackupList();
	}

	private void initViews() {
		client = UILApplication.getInstance().sessionConfig;
		idQuery = new ContactReader(this);
		serverContacts = new ArrayList<FileEntry>();

		backButton = (Button) findViewById(R.id.back);
		backupButton = (TextView) findViewById(R.id.contact_backup);
		centerTitle = (TextView) findViewById(R.id.contact_center_title);
		listView = (XListView) findViewById(R.id.contact_listview);
		backButton.setOnClickListener(this);
		backupButton.setOnClickListener(this);

		contactAdapter = new ContactListAdapter(this, serverContacts, connectionThread, loadingDialog);
		listView.setAdapter(contactAdapter);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ContactRefreshListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contact_backup:
			pendingAction = 0;
			if (requestContactsPermission()) {
				showInputDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the list of backups; ContactHandler case 1 shows it.
	 */
	public void loadBackupList() {
		connectionThread.addTask(new LoadContactsTask(this));
	}

	/**
	 * Ends the pull-to-refresh after a load, whatever its outcome.
	 */
	final void stopPullRefresh() {
		listView.stopRefresh();
		listView.setRefreshTime(DateFormatter.formatDateTime(System.currentTimeMillis()));
	}

	/**
	 * Splits a backup's server name "name&amp;platform#count" into the shown name, the client type
	 * and the contact count. The suffix is kept as the extension, so a rename keeps it.
	 */
	void splitBackupName(FileEntry entry) {
		String name = entry.name;
		int amp = name.lastIndexOf('&');
		if (amp < 0) {
			return;
		}
		int hash = name.indexOf('#', amp);
		String platform = hash < 0 ? name.substring(amp + 1) : name.substring(amp + 1, hash);
		entry.clientType = ClientPlatform.values()[Integer.parseInt(platform)].name();
		if (hash >= 0) {
			entry.contactCount = Integer.parseInt(name.substring(hash + 1));
		}
		entry.extension = name.substring(amp);
		entry.name = entry.baseName = entry.title = name.substring(0, amp);
	}

	private void showInputDialog() {
		if (inputDialog == null) {
			View view = View.inflate(this, R.layout.dialog_newpkg, null);
			inputDialog = new Dialog(this, R.style.FullHeightDialog);
			inputDialog.setContentView(view);
			((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.gp_text_backup));
			nameEditText = (EditText) view.findViewById(R.id.dialog_newpkg_et);
			ImageView clear = (ImageView) view.findViewById(R.id.dialog_newpkg_clear);
			TextView ok = (TextView) view.findViewById(R.id.dialog_newpkg_ok);
			TextView cancel = (TextView) view.findViewById(R.id.dialog_newpkg_cancel);
			clear.setOnClickListener(new ContactClearListener(this));
			ok.setOnClickListener(new ContactAddListener(this));
			cancel.setOnClickListener(new ContactResetListener(this));
		}
		// A new backup is proposed under the current date and time, e.g. "20240131093000".
		nameEditText.setText(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		inputDialog.show();
		scheduleDelayedTask(this);
	}

	/**
	 * Picks the servers for the backup as the upload mode says: 1 lets the user choose, 2 takes the
	 * default ones, any other value the fastest ones (ServerSelector answers on handler with 99).
	 */
	final void backupByMode() {
		int mode = UILApplication.dataManager.getAskFlag();
		if (mode == 1) {
			Intent intent = new Intent(this, ChoiceServerActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, 0);
			applySlideAnimation();
		} else if (mode == 2) {
			backupItems = client.getBackupItems();
			startContactBackup();
		} else {
			loadingDialog.setMessage(getString(R.string.gp_text_setting));
			loadingDialog.show();
			ServerSelector.getInstance().startChecks(client.getServerList(), handler);
		}
	}

	/**
	 * Starts the backup to backupItems; ContactHandler case 0 adds the new backup to the list.
	 */
	final void startContactBackup() {
		loadingDialog.setMessage(getString(R.string.gp_text_tobackup));
		loadingDialog.show();
		connectionThread.addTask(new ContactBackupTask(this));
	}

	/**
	 * May be called from any thread; the loading dialog shows the message and the count.
	 */
	void showProgress(int count, String message) {
		progressValue = count;
		progressMessage = message;
		handler.post(new ProgressTextRunnable(this));
	}

	/**
	 * Called by the adapter's restore button: asks before the phone's contacts are replaced, and
	 * whether they are all cleared first.
	 */
	public void showPopup(FileEntry entry) {
		selectedEntry = entry;
		pendingAction = 1;
		if (!requestContactsPermission()) {
			return;
		}
		if (tipDialog == null) {
			View view = View.inflate(this, R.layout.dialog_default_singlestr, null);
			tipDialog = new Dialog(this, R.style.FullHeightDialog);
			tipDialog.setContentView(view);
			tipText = (TextView) view.findViewById(R.id.dialog_default_content1);
			clearFirst = new CheckBox(this);
			clearFirst.setText(getString(R.string.gp_text_restore_clear));
			((LinearLayout) view).addView(clearFirst, 3);
			view.findViewById(R.id.dialog_default_ok).setOnClickListener(new ContactConfirmListener(this));
			view.findViewById(R.id.dialog_default_cancel).setOnClickListener(new ContactCancelListener(this));
		}
		tipText.setText(String.format(getString(R.string.gp_text_restore_sure), entry.name));
		clearFirst.setChecked(true);
		tipDialog.show();
	}

	/**
	 * Downloads a backup into the temp directory; ContactHandler case 2 then writes it into the
	 * phone, replacing all contacts (index 0) or only those of the same name (index 1).
	 */
	final void downloadBackup(FileEntry entry, int index) {
		File dir = new File(UILApplication.tempDir);
		dir.mkdirs();
		contactFile = new File(dir, "contacts.dat").getPath();
		loadingDialog.setMessage(getString(R.string.gp_text_gettingdata));
		loadingDialog.show();
		connectionThread.addTask(new SingleBackupTask(this, entry, contactFile, index));
	}

	/**
	 * Whether the app may delete contacts, which replacing them all needs.
	 */
	final boolean canWriteContacts() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Writes the contacts of the downloaded backup file into the phone. Mode 0 first deletes every
	 * contact on the phone; mode 1 replaces only the contacts whose name the backup holds too
	 * (counted in updatedCount). processedCount counts the contacts written.
	 */
	@SuppressWarnings("unchecked")
	final void restoreContacts(String file, int mode) throws Exception {
		List<ResourceDetail> contacts;
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			contacts = (List<ResourceDetail>) in.readObject();
		} finally {
			in.close();
		}
		ContentResolver cr = getContentResolver();
		if (mode == 0) {
			cr.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		}
		for (ResourceDetail contact : contacts) {
			if (mode != 0) {
				int rawId = idQuery.queryRawContactId(contact.getName());
				if (rawId != 0) {
					cr.delete(ContactsContract.RawContacts.CONTENT_URI,
							ContactsContract.RawContacts._ID + "=?", new String[] { String.valueOf(rawId) });
					updatedCount++;
				}
			}
			cr.applyBatch(ContactsContract.AUTHORITY, buildInsert(contact));
			processedCount++;
		}
	}

	/**
	 * One raw contact with the rows ContactReader reads: name, phones, e-mails, organisation,
	 * websites, addresses, events, note and photo.
	 */
	private ArrayList<ContentProviderOperation> buildInsert(ResourceDetail c) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(row(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, c.getName()).build());
		if (c.getImages() != null) {
			for (PhotoRef p : c.getImages()) {
				int type = Phone.TYPE_OTHER;
				switch (p.getPhoto()) {
				case MOBILE: type = Phone.TYPE_MOBILE; break;
				case HOME: type = Phone.TYPE_HOME; break;
				case WORK: type = Phone.TYPE_WORK; break;
				case FAX_HOME: type = Phone.TYPE_FAX_HOME; break;
				case FAX_WORK: type = Phone.TYPE_FAX_WORK; break;
				default: break;
				}
				ops.add(row(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, p.getName()).withValue(Phone.TYPE, type).build());
			}
		}
		if (c.getFolders() != null) {
			for (NamedRef e : c.getFolders()) {
				int type = Email.TYPE_OTHER;
				switch (e.getKind()) {
				case HOME: type = Email.TYPE_HOME; break;
				case WORK: type = Email.TYPE_WORK; break;
				default: break;
				}
				ops.add(row(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, e.getName()).withValue(Email.TYPE, type).build());
			}
		}
		if ((c.getPath() != null && c.getPath().length() > 0) || (c.getHash() != null && c.getHash().length() > 0)) {
			ops.add(row(Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, c.getPath())
					.withValue(Organization.TITLE, c.getHash()).build());
		}
		if (c.getDocuments() != null) {
			for (DocumentRef w : c.getDocuments()) {
				int type = Website.TYPE_OTHER;
				switch (w.getDocument()) {
				case HOME: type = Website.TYPE_HOME; break;
				case WORK: type = Website.TYPE_WORK; break;
				default: break;
				}
				ops.add(row(Website.CONTENT_ITEM_TYPE).withValue(Website.URL, w.getName()).withValue(Website.TYPE, type).build());
			}
		}
		if (c.getVideos() != null) {
			for (AddressEntry a : c.getVideos()) {
				int type = StructuredPostal.TYPE_OTHER;
				switch (a.getType()) {
				case HOME: type = StructuredPostal.TYPE_HOME; break;
				case WORK: type = StructuredPostal.TYPE_WORK; break;
				default: break;
				}
				ops.add(row(StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.STREET, a.getStreet())
						.withValue(StructuredPostal.CITY, a.getCity()).withValue(StructuredPostal.COUNTRY, a.getCountry())
						.withValue(StructuredPostal.POSTCODE, a.getPostcode()).withValue(StructuredPostal.TYPE, type).build());
			}
		}
		if (c.getAudios() != null) {
			for (IndexedItem ev : c.getAudios()) {
				int type = Event.TYPE_OTHER;
				switch (ev.getPayload()) {
				case BIRTHDAY: type = Event.TYPE_BIRTHDAY; break;
				case ANNIVERSARY: type = Event.TYPE_ANNIVERSARY; break;
				default: break;
				}
				String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ev.getId()));
				ops.add(row(Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, date).withValue(Event.TYPE, type).build());
			}
		}
		if (c.getOwner() != null && c.getOwner().length() > 0) {
			ops.add(row(Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, c.getOwner()).build());
		}
		if (c.getThumbnail() != null) {
			ops.add(row(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, c.getThumbnail()).build());
		}
		return ops;
	}

	private static ContentProviderOperation.Builder row(String mimeType) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType);
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 from ChoiceServerActivity: the chosen servers are saved, the backup goes there.
		if (requestCode == 0 && resultCode == 2) {
			backupItems = client.getBackupItems();
			startContactBackup();
		}
	}

	/**
	 * Request codes 4 (read) and 5 (write) come from requestContactsPermission, which asks one at a
	 * time; the action waiting for them goes on once both are granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 4 && requestCode != 5) {
			return;
		}
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			showContactDialog();
		} else if (requestContactsPermission()) {
			if (pendingAction == 1 && selectedEntry != null) {
				showPopup(selectedEntry);
			} else {
				showInputDialog();
			}
		}
	}
}
