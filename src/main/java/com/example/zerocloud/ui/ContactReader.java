/*
 * Reads every contact from the Android contacts provider into a list of ResourceDetail records.
 * loadContacts walks the contacts table and, for each row, runs separate provider queries for the
 * contact's organization, events, note, e-mails, addresses, websites and phones. The event, note,
 * e-mail, address, website and phone helpers each map provider type codes onto the program's own
 * enums, close their own cursor, and print exceptions rather than throw them. The avatar is
 * decoded from the contact photo stream and stored as the byte array that BitmapUtils produces.
 * contactCount is shared with the progress display and reset at each load; getContactIds maps each
 * contact to a raw contact id by display name.
 */
package com.example.zerocloud.ui;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.example.zerocloud.R;
import com.example.zerocloud.data.AddressEntry;
import com.example.zerocloud.data.DocumentRef;
import com.example.zerocloud.data.IndexedItem;
import com.example.zerocloud.data.NamedRef;
import com.example.zerocloud.data.PhotoRef;
import com.example.zerocloud.data.ResourceDetail;
import com.example.zerocloud.prot.types.AddressType;
import com.example.zerocloud.prot.types.Document;
import com.example.zerocloud.prot.types.EmailType;
import com.example.zerocloud.prot.types.EventType;
import com.example.zerocloud.prot.types.PhoneType;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.DateParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactReader {
	Uri simUri = Uri.parse("content://icc/adn");
	Context context;

	/**
	 * Number of contact rows read by the current loadContacts run; it is reset to 0 at the start
	 * and passed to the progress display as each contact completes.
	 */
	private int contactCount = 0;

	public ContactReader(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Builds one ResourceDetail per contacts row, in cursor order, and returns an empty list when
	 * the query yields null. When flag is 0, context must be a ContactActivity, because progress
	 * is shown by casting to it after each contact; other flag values skip progress. Errors in the
	 * event, note, e-mail, address, website and phone helpers and in the avatar block are printed,
	 * and the contact is still added.
	 */
	@TargetApi(14)
	public List<ResourceDetail> loadContacts(int flag) {
		String displayName, orgName = "", title = "";
		contactCount = 0;
		List<ResourceDetail> cList = new ArrayList<ResourceDetail>();
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				contactCount++;
				int contactId = c.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameIndex = c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
				int _id = c.getInt(contactId);
				displayName = c.getString(displayNameIndex);
				// A null name becomes "" so that queryRawContactId and the record both get a
				// non-null string.
				if (displayName == null) {
					displayName = "";
				}
				// The raw id is looked up by display name, not by _id; contacts that share a name
				// all get the first match's id, and 0 means no match.
				int rawId = queryRawContactId(displayName);

				List<IndexedItem> events = getContactEvents(_id);
				String contactNote = getContactNote(_id);

				// Organization rows for this contact; with several rows each iteration overwrites
				// orgName and title, so the last row's company and title are kept.
				String orgWhere = ContactsContract.Data.CONTACT_ID + " = "
						+ _id + " AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
						+ "'";
				Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI,
						new String[] {
								ContactsContract.CommonDataKinds.Organization.COMPANY,
								ContactsContract.CommonDataKinds.Organization.TITLE },
						orgWhere, null, null);
				// Cleared for each contact so that an organization found for one contact is not
				// carried into the next one that has none.
				orgName = "";
				title = "";
				if (orgCur != null) {
					while (orgCur.moveToNext()) {
						orgName = orgCur
								.getString(orgCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
						title = orgCur
								.getString(orgCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
					}
					orgCur.close();
				}

				// 取所有邮箱地址
				List<NamedRef> emails = getContactEmails(_id);

				// 取地址
				List<AddressEntry> addrs = getContactAddresses(_id);

				// 取主页
				List<DocumentRef> list = getContactWebsites(_id);

				// 取电话号码
				List<PhotoRef> photoRefs = getContactPhones(c, _id);

				// 取联系人头像
				byte[] avatar = null;
				// Only a positive PHOTO_ID is treated as having a photo; zero leaves avatar null.
				long avatarId = c.getLong(c
						.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				if (avatarId > 0) {
					try {
						ContentResolver cores = context.getContentResolver();
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, _id);
						// Opens the photo by contact URI and asks for the high-resolution photo
						// when one exists.
						InputStream photoIn = ContactsContract.Contacts
								.openContactPhotoInputStream(cores, uri, true);
						Bitmap photo;
						// The stream is closed in finally so it is released even when decoding
						// throws; that exception then reaches the outer catch and avatar stays
						// null.
						try {
							photo = BitmapFactory.decodeStream(photoIn);
						} finally {
							if (photoIn != null) {
								photoIn.close();
							}
						}
						avatar = BitmapUtils.toJpegBytes(photo);

						// Above 1024 * 100 = 102400 bytes, the encoding is replaced by the result
						// of compressAndResample on the decoded bitmap; for example, a 150000-byte
						// encoding is redone and a 90000-byte one is kept as is.
						if (avatar.length > 1024 * 100) {
							avatar = BitmapUtils.compressAndResample(photo, 100);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					avatar = null;
				}

				if (flag == 0) {
					((ContactActivity) context).showProgress(
							contactCount,
							context.getString(R.string.gp_text_backup));
				}

				// The helper lists may be empty and avatar may be null; orgName and title stay ""
				// when no organization row was found.
				cList.add(new ResourceDetail(rawId, displayName, orgName, title,
						photoRefs, emails, list, addrs, events, avatar,
						contactNote));
			}

			c.close();
		}
		return cList;
	}

	/**
	 * Returns the contact's event rows as IndexedItem(date in milliseconds, mapped type). The
	 * cursor is closed after the try in either outcome, and errors are printed rather than thrown.
	 */
	public List<IndexedItem> getContactEvents(long _id) {
		String where;
		List<IndexedItem> events = new ArrayList<IndexedItem>();
		Cursor cur = null;
		where = ContactsContract.Data.CONTACT_ID
				+ " = "
				+ _id
				+ " AND "
				+ ContactsContract.Data.MIMETYPE
				+ "='"
				+ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
				+ "'";
		try {
			cur = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Event.TYPE,
							ContactsContract.CommonDataKinds.Event.START_DATE },
					where, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					int type = cur
							.getInt(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
					String dateStr = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));

					// Each row starts as OTHER; provider types other than anniversary and birthday
					// reach the default branch and stay OTHER.
					EventType etype = EventType.OTHER;
					switch (type) {
					case Event.TYPE_ANNIVERSARY:
						etype = EventType.ANNIVERSARY;
						break;
					case Event.TYPE_BIRTHDAY:
						etype = EventType.BIRTHDAY;
						break;
					case Event.TYPE_OTHER:
						etype = EventType.OTHER;
						break;
					default:
						break;
					}

					// Dates whose time is 0 are dropped; dates before 1970 are negative and kept. An
					// exception here stops the loop, but the rows already added are still returned.
					long d = DateParser.parse(dateStr).getTime();
					if (d != 0) {
						IndexedItem ev = new IndexedItem(d, etype);
						events.add(ev);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cur != null) {
			cur.close();
		}

		return events;
	}

	/**
	 * Returns the text of the contact's note row, or "" when the query finds none; if several note
	 * rows exist, the last one read is returned. Errors are printed, and the value reached so far
	 * is returned.
	 */
	public String getContactNote(long _id) {
		String note = "";
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { Note.NOTE },
					ContactsContract.Data.CONTACT_ID
							+ " = "
							+ _id
							+ " AND "
							+ ContactsContract.Data.MIMETYPE
							+ "='"
							+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
							+ "'", null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					note = cur.getString(cur.getColumnIndex(Note.NOTE));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cur != null) {
			cur.close();
		}

		return note;
	}

	/**
	 * Although the parameter is named raw_id, loadContacts passes the contact _id, and the filter
	 * is on Email.CONTACT_ID. Each row becomes a NamedRef of mapped type and address: work and
	 * home keep their kind, and every other type becomes OTHER.
	 */
	public List<NamedRef> getContactEmails(long raw_id) {
		String eaddr = "";
		EmailType ttt = EmailType.OTHER;
		Cursor ec = null;
		List<NamedRef> emails = new ArrayList<NamedRef>();
		try {
			ec = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							new String[] { Email.ADDRESS, Email.TYPE },
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ " = " + raw_id, null, null);
			if (ec != null) {
				while (ec.moveToNext()) {
					eaddr = ec
							.getString(ec
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
					int etypeIndex = ec
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
					int e = ec.getInt(etypeIndex);
					switch (e) {
					case Email.TYPE_WORK:
						ttt = EmailType.WORK;
						break;
					case Email.TYPE_HOME:
						ttt = EmailType.HOME;
						break;
					default:
						ttt = EmailType.OTHER;
						break;
					}

					NamedRef nr = new NamedRef(ttt, eaddr);
					emails.add(nr);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ec != null) {
			ec.close();
		}

		return emails;
	}

	/**
	 * Returns one AddressEntry per postal row of the contact. A null street, city, country or
	 * postcode becomes "", and the fourth argument is always ""; for example, a home row with only
	 * city set yields AddressEntry("", HOME, "", "", city, "").
	 */
	public List<AddressEntry> getContactAddresses(long raw_id) {
		AddressType atype = AddressType.OTHER;
		Cursor cur = null;
		List<AddressEntry> list = new ArrayList<AddressEntry>();
		try {
			cur = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
							new String[] {
									StructuredPostal.STREET,
									StructuredPostal.CITY,
									StructuredPostal.COUNTRY,
									StructuredPostal.POSTCODE,
									StructuredPostal.TYPE },
							ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
									+ " = " + raw_id, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					String street = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					String city = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					String country = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					String postcode = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					int ttt = cur
							.getInt(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
					switch (ttt) {
					case StructuredPostal.TYPE_HOME:
						atype = AddressType.HOME;
						break;
					case StructuredPostal.TYPE_WORK:
						atype = AddressType.WORK;
						break;
					case StructuredPostal.TYPE_OTHER:
					default:
						atype = AddressType.OTHER;
						break;
					}

					country = country == null ? "" : country;
					city = city == null ? "" : city;
					street = street == null ? "" : street;
					postcode = postcode == null ? "" : postcode;
					list.add(new AddressEntry(postcode, atype, country, "",
							city, street));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cur != null) {
			cur.close();
		}

		return list;
	}

	/**
	 * Reads website rows from the generic Data table, filtered by contact id and the website MIME
	 * type; home and work map to Document.HOME and WORK, and every other type maps to OTHER.
	 */
	public List<DocumentRef> getContactWebsites(long raw_id) {
		String weburl = "";
		int wtype;
		Document wttt = Document.OTHER;
		Cursor cur = null;
		List<DocumentRef> list = new ArrayList<DocumentRef>();
		try {
			cur = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { Website.TYPE, Website.URL },
					ContactsContract.Data.CONTACT_ID
							+ " = "
							+ raw_id
							+ " AND "
							+ ContactsContract.Data.MIMETYPE
							+ "='"
							+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
							+ "'", null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					wtype = cur
							.getInt(cur
									.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Website.TYPE));
					weburl = cur
							.getString(cur
									.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Website.URL));

					switch (wtype) {
					case Website.TYPE_HOME:
						wttt = Document.HOME;
						break;
					case Website.TYPE_WORK:
						wttt = Document.WORK;
						break;
					default:
						wttt = Document.OTHER;
						break;
					}
					DocumentRef nr = new DocumentRef(wttt, weburl);
					list.add(nr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cur != null) {
			cur.close();
		}

		return list;
	}

	/**
	 * c must be positioned on the contact's row, since HAS_PHONE_NUMBER is read from it; when that
	 * value is not positive, no phone query runs and the list is empty. Work, home, mobile, work
	 * fax and home fax map to their own PhoneType, and the rest map to OTHER.
	 */
	public List<PhotoRef> getContactPhones(Cursor c, long rawId) {
		int phoneType = -1;
		String phoneNumber = "";
		PhoneType ttt = PhoneType.OTHER;
		Cursor phones = null;
		List<PhotoRef> photoRefs = new ArrayList<PhotoRef>();
		try {
			int hasPhoneNumber = c
					.getInt(c
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			if (hasPhoneNumber > 0) {
				phones = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] {
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.TYPE },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + rawId, null, null);
				if (phones != null) {
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phoneType = phones
								.getInt(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						switch (phoneType) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							ttt = PhoneType.WORK;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							ttt = PhoneType.HOME;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							ttt = PhoneType.MOBILE;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
							ttt = PhoneType.FAX_WORK;
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
							ttt = PhoneType.FAX_HOME;
							break;
						default:
							ttt = PhoneType.OTHER;
							break;
						}
						PhotoRef ref = new PhotoRef(ttt, phoneNumber);
						photoRefs.add(ref);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (phones != null) {
			phones.close();
		}

		return photoRefs;
	}

	/**
	 * Finds raw contacts whose primary display name exactly equals name, passed as a bound
	 * selection argument, and returns the first row's _ID; returns 0 when nothing matches or the
	 * query yields null.
	 */
	public int queryRawContactId(String name) {
		Cursor cur = context.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID },
				ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
				new String[] { name }, null);
		int contactId = 0;
		if (cur != null) {
			if (cur.moveToNext()) {
				contactId = cur.getInt(cur
						.getColumnIndex(ContactsContract.RawContacts._ID));
			}
			cur.close();
		}

		return contactId;
	}

	/**
	 * Returns one entry per contacts row, in cursor order, holding the raw id found for that row's
	 * display name; names without a match give 0, and rows that share a name repeat the same id.
	 */
	public List<Integer> getContactIds() {
		List<Integer> cList = new ArrayList<Integer>();
		Cursor c = context
				.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { ContactsContract.Contacts.DISPLAY_NAME },
						null, null, null);

		if (c != null) {
			while (c.moveToNext()) {
				String name = c.getString(c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				Integer contactId = queryRawContactId(name);
				cList.add(contactId);
			}

			c.close();
		}

		return cList;

	}
}
