// Stand-in cloud server (stubs/server): everything the cloud keeps, in memory — accounts, sessions,
// the storage servers and the file parts on them, the WP/MP/PP/CP folder trees, transactions, groups,
// chat, group files, per-user system-message queues, push groups, verification codes (stand-in for
// SMS and e-mail), QR logins, and the data the server reports (client version, packages, offers).
package com.example.zerocloud.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;

import com.example.zerocloud.server.Codes.Result;
import com.example.zerocloud.server.Wire.Fail;

/** The server's state: plain records in maps. All access holds the Store's monitor. */
public final class Store {

	static final long KB = 1024, MB = 1024 * KB, GB = 1024 * MB, DAY = 24 * 3600 * 1000L;

	// ---------------- data the server reports; a test may change it ----------------

	/** Idle time after which a session is gone (ms). */
	public long idleLimit = 295_000L;
	public LongSupplier clock = System::currentTimeMillis;
	/** Newest client version per ClientPlatform ordinal (Android 0): major, minor, build. */
	public final Map<Integer, int[]> versions = new HashMap<>();
	/** The package a new account starts with: a trial. */
	public int trialType = 1, trialDays = 30;
	public long defaultTotalSpace = 5 * GB, largestTotalSpace = 100 * GB, inviteBonus = 100 * MB;
	/** How many storage servers (the first ones) a new account starts with selected. */
	public int defaultSelected = 2;
	/** Offers for buying space: {space bytes, price cents, preselected 0/1}. Nothing is ever paid. */
	public final List<long[]> offers = new ArrayList<>();
	/** Regions and schools a login may choose (FIND_REGION). */
	public final List<String> regions = new ArrayList<>();
	/** How long a verification code and a QR login stay valid (ms). */
	public long codeLifetime = 10 * 60 * 1000L, qrLifetime = 120 * 1000L;

	Store() {
		versions.put(0, new int[] { 1, 0, 1 });
		offers.add(new long[] { 10 * GB, 1000, 1 });
		offers.add(new long[] { 50 * GB, 4000, 0 });
		offers.add(new long[] { 100 * GB, 7000, 0 });
		for (String r : new String[] { "北京", "上海", "广州", "深圳", "北京大学", "清华大学", "复旦大学", "浙江大学" })
			regions.add(r);
	}

	public long now() {
		return clock.getAsLong();
	}

	// ---------------- records ----------------

	public static final class Account {
		public final long id;
		public String account, password, hint = "";
		public String nickname = "", signature = "", email = "", bindPhone = "", bindEmail = "";
		public int gender, age, status, userType, displayFlag;
		public boolean verified = true, canSend, locked;
		/** The second password as StringEncoder.encode gives it; "" = none. */
		public String secondPwd = "";
		public byte[] avatar;
		public long avatarTime;
		public byte[] certificate;
		public int certificateLength;
		public int packageType;
		public long packageStart;
		public int packageDays;
		public long totalSpace;
		/** Storage-server ids that hold this user's parts. */
		public final List<Integer> selected = new ArrayList<>();
		public final List<Invite> invited = new ArrayList<>();
		/** The ranges of user ids {start, end} a canSend account may push to (PUSH_RANGES). */
		public final List<long[]> sendRanges = new ArrayList<>();
		public final List<byte[]> logs = new ArrayList<>();
		/** The wrapped file key (key server). */
		public byte[] userKey;
		String pendingPhone, pendingEmail;
		boolean oldPhoneChecked;
		final Map<String, Space> spaces = new HashMap<>();
		long nextItemId = 1;

		Account(long id) {
			this.id = id;
		}

		public String displayName() {
			return nickname.isEmpty() ? account : nickname;
		}

		public long expiry() {
			return packageStart + packageDays * DAY;
		}
	}

	public static final class Invite {
		public final long userId;
		public final String name;
		public final long time, space;

		Invite(long userId, String name, long time, long space) {
			this.userId = userId;
			this.name = name;
			this.time = time;
			this.space = space;
		}
	}

	public static final class Session {
		final byte[] token;
		/** The account CHECK_ACCOUNT bound the token to (login pending or done). */
		Account bound;
		byte[] key;
		long lastActive;
		boolean loggedIn, certVerified, forcedOffline;
		long currentGroup;
		int state;
		String device = "";
		/** Storage servers this session passed VER_LOGIN on. */
		final Set<Integer> storageLogins = new HashSet<>();

		Session(byte[] token) {
			this.token = token;
		}

		public long userId() {
			return loggedIn ? bound.id : 0;
		}
	}

	/** A storage server ("cloud"). */
	public static final class Storage {
		public final int id;
		public String name;
		public int port, level = 1, status = 1;
		public long space = 1024 * GB, priority;
		public boolean hidden, isPublic = true, authorized = true;
		final Map<Long, Long> lastSeen = new HashMap<>();

		Storage(int id, int port) {
			this.id = id;
			this.port = port;
			this.name = "cloud" + id;
			this.priority = id;
		}
	}

	/** A part of a file on a storage server: a plain byte stream. */
	public static final class Part {
		public final long handle, owner, groupId;
		public final int serverId;
		public final String kind;
		public final long target;
		byte[] data = new byte[0];
		int size;
		/** False until the transaction that created it commits. */
		public boolean live;

		Part(long handle, int serverId, long owner, long groupId, String kind, long target) {
			this.handle = handle;
			this.serverId = serverId;
			this.owner = owner;
			this.groupId = groupId;
			this.kind = kind;
			this.target = target;
		}

		public int size() {
			return size;
		}

		void write(long offset, byte[] b) {
			int end = (int) offset + b.length;
			if (end > data.length)
				data = java.util.Arrays.copyOf(data, Math.max(end, data.length * 2));
			System.arraycopy(b, 0, data, (int) offset, b.length);
			size = Math.max(size, end);
		}

		byte[] read(long offset, long len) {
			int from = (int) Math.min(offset, size), to = (int) Math.min(size, offset + len);
			return java.util.Arrays.copyOfRange(data, from, to);
		}
	}

	/** Changes sent with a transaction apply on commit and are dropped on cancel. */
	static final class Tx {
		final long id, userId;
		final List<Runnable> onCommit = new ArrayList<>(), onCancel = new ArrayList<>();

		Tx(long id, long userId) {
			this.id = id;
			this.userId = userId;
		}
	}

	/** One user's tree in one space: folders (root 0) and file records, names and infos unread. */
	public static final class Space {
		public final Map<Long, Folder> folders = new LinkedHashMap<>();
		public final Map<Long, FileRec> files = new LinkedHashMap<>();
		/** fileId -> {plain length as 4 bytes LE ++ encrypted picture}. */
		final Map<Long, byte[][]> thumbs = new HashMap<>();
	}

	public static final class Folder {
		public final long id;
		public long parentId, time;
		int nameLen;
		byte[] name;

		Folder(long id, long parentId, int nameLen, byte[] name, long time) {
			this.id = id;
			this.parentId = parentId;
			this.nameLen = nameLen;
			this.name = name;
			this.time = time;
		}
	}

	public static final class FileRec {
		public final long id;
		public long folderId, time;
		int nameLen, infoLen;
		byte[] name, info;

		FileRec(long id, long folderId, int nameLen, byte[] name, int infoLen, byte[] info, long time) {
			this.id = id;
			this.folderId = folderId;
			this.nameLen = nameLen;
			this.name = name;
			this.infoLen = infoLen;
			this.info = info;
			this.time = time;
		}
	}

	public static final class Group {
		public final long id;
		public String name, intro = "", notice = "", question = "";
		public int type, joinRule, limit;
		public long creatorId;
		public byte[] avatar;
		long avatarTime;
		/** userId -> member, in joining order. */
		public final Map<Long, Member> members = new LinkedHashMap<>();
		public final List<Chat> chats = new ArrayList<>();
		public final Map<Long, GroupFile> files = new LinkedHashMap<>();
		/** The key record the first member stored (key server). */
		byte[] keyRecord;

		Group(long id) {
			this.id = id;
		}
	}

	public static final class Member {
		public final long userId;
		public String name;
		public int role;

		Member(long userId, String name, int role) {
			this.userId = userId;
			this.name = name;
			this.role = role;
		}
	}

	public static final class Chat {
		public final long id, senderId, time, keyId;
		final String contentType;
		final int plainLen;
		final byte[] enc;

		Chat(long id, long senderId, long time, long keyId, String contentType, int plainLen, byte[] enc) {
			this.id = id;
			this.senderId = senderId;
			this.time = time;
			this.keyId = keyId;
			this.contentType = contentType;
			this.plainLen = plainLen;
			this.enc = enc;
		}
	}

	public static final class GroupFile {
		public final long id, groupId, uploaderId;
		public long time;
		final int nameLen, infoLen;
		final byte[] name, info;
		byte[][] thumb;
		public boolean live;

		GroupFile(long id, long groupId, long uploaderId, long time, int nameLen, byte[] name, int infoLen, byte[] info) {
			this.id = id;
			this.groupId = groupId;
			this.uploaderId = uploaderId;
			this.time = time;
			this.nameLen = nameLen;
			this.name = name;
			this.infoLen = infoLen;
			this.info = info;
		}
	}

	/** A system message waiting in a user's queue (README, "system message"). */
	public static final class SysMsg {
		public final long id;
		public final int type;
		public long groupId, userId, senderId, time, keyId;
		public String groupName = "", userName = "", title = "", contentType = "";
		public byte[] data = new byte[0];
		public int dataLen, needDeal;
		Push push;

		SysMsg(long id, int type) {
			this.id = id;
			this.type = type;
		}
	}

	public static final class Application {
		final long id, groupId, userId;
		final String answer;
		boolean handled;

		Application(long id, long groupId, long userId, String answer) {
			this.id = id;
			this.groupId = groupId;
			this.userId = userId;
			this.answer = answer;
		}
	}

	/** A push group: ranges of user ids {start, end}. */
	public static final class PushGroup {
		public final long id, owner;
		public String name;
		public final List<long[]> ranges = new ArrayList<>();

		PushGroup(long id, long owner, String name) {
			this.id = id;
			this.owner = owner;
			this.name = name;
		}
	}

	public static final class Push {
		final long owner, time;
		final String title, content;
		final List<Long> groupIds = new ArrayList<>();
		final List<String> groupNames = new ArrayList<>();
		int total, read;

		Push(long owner, long time, String title, String content) {
			this.owner = owner;
			this.time = time;
			this.title = title;
			this.content = content;
		}
	}

	/** A login waiting on another device for this app's approval (scan to log in). */
	public static final class QrLogin {
		public final String label;
		public final boolean stay;
		final long created;
		/** -1 until decided, then the action sent (1 allow). */
		public int action = -1;
		public long decidedBy;
		public byte[] signature, payload;
		public int payloadLength;

		QrLogin(String label, boolean stay, long created) {
			this.label = label;
			this.stay = stay;
			this.created = created;
		}
	}

	// ---------------- the maps ----------------

	final Map<Long, Account> accounts = new LinkedHashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<Integer, Storage> storages = new LinkedHashMap<>();
	final Map<Long, Part> parts = new HashMap<>();
	final Map<Long, Tx> txs = new HashMap<>();
	final Map<Long, Group> groups = new LinkedHashMap<>();
	final Map<Long, List<SysMsg>> queues = new HashMap<>();
	final Map<Long, Application> applications = new HashMap<>();
	final Map<Long, PushGroup> pushGroups = new LinkedHashMap<>();
	final List<Push> pushes = new ArrayList<>();
	/** phone or e-mail -> {code, time generated}. */
	final Map<String, String[]> codes = new HashMap<>();
	final Map<String, QrLogin> qrLogins = new HashMap<>();

	long nextUserId = 100001, nextGroupId = 200001, nextId = 1, nextHandle = 1, nextTx = 1;

	// ---------------- helpers ----------------

	long newId() {
		return nextId++;
	}

	/** By account name, bound phone, bound e-mail, then numeric user id. */
	Account findAccount(String s) {
		if (s == null || s.isEmpty())
			return null;
		for (Account a : accounts.values())
			if (s.equalsIgnoreCase(a.account) || s.equals(a.bindPhone) || s.equalsIgnoreCase(a.bindEmail))
				return a;
		try {
			return accounts.get(Long.parseLong(s));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Account newAccount(String account, String password) {
		Account a = new Account(nextUserId++);
		a.account = account;
		a.password = password;
		a.packageType = trialType;
		a.packageDays = trialDays;
		a.packageStart = now();
		a.totalSpace = defaultTotalSpace;
		if (account.contains("@"))
			a.bindEmail = account;
		else if (account.matches("\\d{11}"))
			a.bindPhone = account;
		for (Storage s : storages.values())
			if (a.selected.size() < defaultSelected)
				a.selected.add(s.id);
		accounts.put(a.id, a);
		return a;
	}

	/** "" names the cloud-drive space WP. */
	Space space(Account a, String kind) throws Fail {
		String k = kind.isEmpty() ? "WP" : kind;
		if (!k.equals("WP") && !k.equals("MP") && !k.equals("PP") && !k.equals("CP"))
			throw new Fail(Result.FAILED);
		return a.spaces.computeIfAbsent(k, x -> new Space());
	}

	/** Bytes of the user's own committed parts (on one server, or on all when serverId is 0). */
	long used(Account a, int serverId) {
		long n = 0;
		for (Part p : parts.values())
			if (p.live && p.groupId == 0 && p.owner == a.id && (serverId == 0 || p.serverId == serverId))
				n += p.size;
		return n;
	}

	/** Bytes the user's parts will hold: committed, plus those still in a transaction. */
	long reserved(Account a) {
		long n = 0;
		for (Part p : parts.values())
			if (p.groupId == 0 && p.owner == a.id)
				n += Math.max(p.size, p.target);
		return n;
	}

	String groupName(long groupId) {
		Group g = groups.get(groupId);
		return g == null ? "" : g.name;
	}

	/** Queues a system message for a user; the id may be shared by several copies. */
	SysMsg notify(long toUser, long id, int type, long groupId, Account about, long senderId, String title, byte[] data,
			int dataLen) {
		SysMsg m = new SysMsg(id, type);
		m.groupId = groupId;
		m.groupName = groupName(groupId);
		if (about != null) {
			m.userId = about.id;
			m.userName = about.displayName();
		}
		m.senderId = senderId;
		m.time = now();
		m.title = title == null ? "" : title;
		m.data = data == null ? new byte[0] : data;
		m.dataLen = data == null ? 0 : dataLen;
		queues.computeIfAbsent(toUser, x -> new ArrayList<>()).add(m);
		return m;
	}

	List<SysMsg> queue(long userId) {
		return queues.computeIfAbsent(userId, x -> new ArrayList<>());
	}
}
