// Stand-in cloud server (stubs/server): stands in for the product's cloud — the main server (which is
// also the key server) and the storage servers ("clouds") — on ports of 127.0.0.1. It speaks the
// protocol of the README's "Protocol" section and answers every command from the state it holds
// (Store); nothing is canned. SMS and e-mail are stood in for by the log: each verification code it
// makes is printed and kept readable (lastCode). Payment is not rebuilt: offers are listed, nothing is
// ever paid. Plain JDK; it does not use the app's classes.
package com.example.zerocloud.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;

import com.example.zerocloud.server.Codes.Cmd;
import com.example.zerocloud.server.Codes.Result;
import com.example.zerocloud.server.Store.Account;
import com.example.zerocloud.server.Store.Session;
import com.example.zerocloud.server.Store.Storage;
import com.example.zerocloud.server.Wire.Fail;
import com.example.zerocloud.server.Wire.In;
import com.example.zerocloud.server.Wire.Out;

/**
 * Start: {@code new CloudServer(0, 0, 0, 0, 0, 0).start()} (port 0 = a free port), then
 * {@link #mainPort()}; {@code main} takes the ports from its arguments. Tests seed accounts
 * ({@link #seedAccount}), read verification codes ({@link #lastCode}), set the clock and the idle
 * limit, and reach every record through {@link #store()} (lock it while touching it).
 */
public class CloudServer {

	public static final String HOST = "127.0.0.1";
	public static final int DEFAULT_MAIN_PORT = 6200;
	public static final int[] DEFAULT_STORAGE_PORTS = { 6201, 6202, 6203, 6204, 6205, 6206 };
	/** Largest body accepted (a WRITE carries at most 2 MiB + its head). */
	static final long MAX_BODY = 8L << 20;

	/** Where requests and codes are logged; null = quiet. */
	public volatile PrintStream log = System.out;

	final Store store = new Store();
	final SecureRandom random = new SecureRandom();
	final AccountCommands accounts = new AccountCommands(this);
	final SpaceCommands spaces = new SpaceCommands(this);
	final GroupCommands groups = new GroupCommands(this);

	private final int wantedMainPort;
	private ServerSocket mainSocket;
	private final List<ServerSocket> storageSockets = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "cloud-server");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean running;

	/** @param storagePorts one port per storage server (ids 1, 2, ...; 1 to 8 of them). */
	public CloudServer(int mainPort, int... storagePorts) {
		if (storagePorts.length < 1 || storagePorts.length > 8)
			throw new IllegalArgumentException("1 to 8 storage servers");
		this.wantedMainPort = mainPort;
		for (int i = 0; i < storagePorts.length; i++)
			store.storages.put(i + 1, new Storage(i + 1, storagePorts[i]));
	}

	public static void main(String[] args) throws Exception {
		int main = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_MAIN_PORT;
		int[] storage = args.length > 1 ? new int[args.length - 1] : DEFAULT_STORAGE_PORTS;
		for (int i = 1; i < args.length; i++)
			storage[i - 1] = Integer.parseInt(args[i]);
		CloudServer s = new CloudServer(main, storage);
		Storage own = s.store.storages.get(storage.length); // the last: a private cloud, found by its id
		own.hidden = true;
		own.isPublic = false;
		s.start();
		s.log("main server on " + HOST + ":" + s.mainPort() + ", storage servers " + s.storagePorts());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- network

	public synchronized CloudServer start() throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		mainSocket = new ServerSocket();
		mainSocket.setReuseAddress(true);
		mainSocket.bind(new InetSocketAddress(host, wantedMainPort));
		running = true;
		accept(mainSocket, 0);
		for (Storage s : store.storages.values()) {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(host, s.port));
			s.port = ss.getLocalPort();
			storageSockets.add(ss);
			accept(ss, s.id);
		}
		return this;
	}

	public synchronized void stop() {
		running = false;
		closeQuietly(mainSocket);
		for (ServerSocket s : storageSockets)
			closeQuietly(s);
		pool.shutdownNow();
	}

	public int mainPort() {
		return mainSocket.getLocalPort();
	}

	public int storagePort(int serverId) {
		synchronized (store) {
			return store.storages.get(serverId).port;
		}
	}

	public List<Integer> storagePorts() {
		List<Integer> l = new ArrayList<>();
		synchronized (store) {
			for (Storage s : store.storages.values())
				l.add(s.port);
		}
		return l;
	}

	private void accept(ServerSocket ss, int storageId) {
		pool.execute(() -> {
			while (running) {
				try {
					Socket s = ss.accept();
					try {
						pool.execute(() -> serve(s, storageId));
					} catch (java.util.concurrent.RejectedExecutionException e) {
						closeQuietly(s); // stopped meanwhile: the client is not left waiting for a reply
					}
				} catch (IOException e) {
					if (running)
						log("accept: " + e);
				}
			}
		});
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}

	/** One exchange: 44-byte head, body, 10-byte reply head, reply body; then the server closes. */
	private void serve(Socket s, int storageId) {
		try {
			s.setSoTimeout(20000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			byte[] head = new byte[Wire.REQUEST_HEAD];
			in.readFully(head);
			In h = new In(head);
			int magic = h.u16();
			byte[] token = h.bytes(32);
			int command = h.u16();
			long n = h.i64();
			Reply r;
			if (magic != Wire.MAGIC || n < 0 || n > MAX_BODY) {
				r = new Reply(Result.FAILED, null, null);
			} else if (isZero(token) && command != Cmd.INIT_SESSION) {
				// no session, so no key: the client could not encrypt a body; it is drained below
				r = new Reply(Result.SESSION_INVALID, null, null);
				logRequest(storageId, command, null, Result.SESSION_INVALID);
			} else {
				byte[] raw = new byte[(int) (Cmd.plain(command) ? n : Wire.padded((int) n))];
				in.readFully(raw);
				r = handle(storageId, command, token, raw, (int) n);
			}
			OutputStream out = s.getOutputStream();
			Out replyHead = new Out().u16(r.code).i64(r.body == null ? 0 : r.body.length);
			out.write(replyHead.toBytes());
			if (r.body != null && r.body.length > 0)
				out.write(r.key == null ? r.body : Wire.encrypt(r.key, r.body));
			out.flush();
			s.shutdownOutput();
			drain(in);
		} catch (SocketException | java.io.EOFException e) {
			// a connection probe (no request), or the client closed first (it may leave a reply
			// body it does not need unread)
		} catch (Exception e) {
			log("exchange failed: " + e);
		} finally {
			closeQuietly(s);
		}
	}

	private static void drain(InputStream in) {
		try {
			byte[] b = new byte[8192];
			while (in.read(b) >= 0) {
			}
		} catch (IOException e) {
		}
	}

	private static boolean isZero(byte[] b) {
		for (byte x : b)
			if (x != 0)
				return false;
		return true;
	}

	static final class Reply {
		final int code;
		final byte[] body, key;

		Reply(int code, byte[] body, byte[] key) {
			this.code = code;
			this.body = body;
			this.key = key;
		}
	}

	/** A request being answered. */
	static final class Req {
		final int storageId, command;
		Session session;
		/** The logged-in account (null on an anonymous session). */
		Account account;
		/** The key the body came under; the reply goes under it too (null: plain). */
		byte[] key;
		In in;
		final Out out = new Out();

		Req(int storageId, int command) {
			this.storageId = storageId;
			this.command = command;
		}
	}

	private Reply handle(int storageId, int command, byte[] token, byte[] raw, int n) {
		synchronized (store) {
			Req q = new Req(storageId, command);
			int code = Result.SUCCESS;
			try {
				if (command != Cmd.INIT_SESSION)
					gate(q, token);
				q.key = Cmd.plain(command) ? null : requestKey(q);
				q.in = new In(q.key == null ? Arrays.copyOf(raw, n) : Wire.decrypt(q.key, raw, n));
				if (storageId == 0)
					dispatchMain(q);
				else
					dispatchStorage(q);
			} catch (Fail f) {
				code = f.code;
			} catch (RuntimeException e) {
				log("error in " + Codes.command(command) + ": " + e);
				e.printStackTrace();
				code = Result.FAILED;
			}
			logRequest(storageId, command, q.account != null ? q.account : q.session == null ? null : q.session.bound,
					code);
			return new Reply(code, code == Result.SUCCESS ? q.out.toBytes() : null, q.key);
		}
	}

	/**
	 * The session check of every request: an unknown token, or one idle longer than the idle limit,
	 * is SESSION_INVALID; so is a command that needs a login on a token that has none.
	 */
	private void gate(Req q, byte[] token) throws Fail {
		String id = Wire.hex(token);
		Session s = store.sessions.get(id);
		long now = store.now();
		if (s != null && now - s.lastActive > store.idleLimit) {
			store.sessions.remove(id);
			log("session of " + (s.bound == null ? "nobody" : s.bound.id) + " expired (idle "
					+ (now - s.lastActive) / 1000 + " s)");
			s = null;
		}
		if (s == null)
			throw new Fail(Result.SESSION_INVALID);
		if (s.forcedOffline) // every request, until it expires idle: not only the first one (often a heartbeat) sees it
			throw new Fail(Result.FORCED_OFFLINE);
		s.lastActive = now;
		q.session = s;
		if (s.loggedIn)
			q.account = s.bound;
		if (q.storageId != 0) {
			if (!s.loggedIn)
				throw new Fail(Result.SESSION_INVALID);
			Storage st = store.storages.get(q.storageId);
			st.lastSeen.put(s.bound.id, now);
			boolean open = q.command == Cmd.VER_LOGIN || q.command == Cmd.KEEP_ALIVE || q.command == Cmd.LOGOUT
					|| q.command == Cmd.GET_DATA_SERVER_STATE;
			if (!open && !s.storageLogins.contains(q.storageId))
				throw new Fail(Result.SESSION_INVALID);
			return;
		}
		if (!s.loggedIn && !anonymousAllowed(q.command, s))
			throw new Fail(Result.SESSION_INVALID);
	}

	private static boolean anonymousAllowed(int c, Session s) {
		switch (c) {
		case Cmd.CHECK_ACCOUNT: case Cmd.LOGIN: case Cmd.KEEP_ALIVE: case Cmd.REGISTER: case Cmd.REQUEST_VER_CODE:
		case Cmd.GET_VERSION: case Cmd.GET_AVATAR: case Cmd.GET_AVATAR_TIME: case Cmd.FIND_REGION: case Cmd.FIND_HINT:
		case Cmd.CERT_TOKEN:
			return true;
		case Cmd.CHANGE_PASSWORD:
			return s.certVerified;
		default:
			return false;
		}
	}

	/** LOGIN and CERT_TOKEN come under keys of their own; everything else under the session key. */
	private byte[] requestKey(Req q) throws Fail {
		Session s = q.session;
		if (q.command == Cmd.INIT_SESSION)
			return null;
		if (q.command == Cmd.LOGIN) {
			if (s.bound == null)
				throw new Fail(Result.NAME_PASSWORD_ERROR);
			return Wire.sha256(s.token, Wire.utf8(s.bound.password));
		}
		if (q.command == Cmd.CERT_TOKEN) {
			if (s.bound == null || s.bound.secondPwd.isEmpty())
				throw new Fail(Result.NAME_PASSWORD_ERROR);
			return Wire.textKey(s.bound.secondPwd);
		}
		return s.key;
	}

	/** A new session with a fresh random token; its body key is SHA-256(token) until LOGIN. */
	Session newSession() {
		byte[] token = new byte[32];
		random.nextBytes(token);
		Session s = new Session(token);
		s.key = Wire.sha256(token);
		s.lastActive = store.now();
		store.sessions.put(Wire.hex(token), s);
		return s;
	}

	// ---------------------------------------------------------------- dispatch

	/** Main server and key server: one line per command. */
	private void dispatchMain(Req q) throws Fail {
		switch (q.command) {
		// session, account, security (AccountCommands)
		case Cmd.KEEP_ALIVE: return; // the gate refreshed the session
		case Cmd.LOGOUT: accounts.logout(q); return;
		case Cmd.INIT_SESSION: accounts.initSession(q); return;
		case Cmd.CHECK_ACCOUNT: accounts.checkAccount(q); return;
		case Cmd.LOGIN: accounts.login(q); return;
		case Cmd.GET_SESSION_INFO: accounts.sessionInfo(q); return;
		case Cmd.REGISTER: accounts.register(q); return;
		case Cmd.REQUEST_VER_CODE: accounts.requestVerCode(q); return;
		case Cmd.CHANGE_PASSWORD: accounts.changePassword(q); return;
		case Cmd.CERT_TOKEN: accounts.certToken(q); return;
		case Cmd.GET_VERSION: accounts.version(q); return;
		case Cmd.GET_PROFILE: accounts.profile(q); return;
		case Cmd.UPDATE_PROFILE: accounts.updateProfile(q); return;
		case Cmd.UPLOAD_PHOTO: accounts.uploadPhoto(q); return;
		case Cmd.GET_AVATAR: accounts.avatar(q); return;
		case Cmd.GET_AVATAR_TIME: accounts.avatarTime(q); return;
		case Cmd.UPLOAD_FILE_LOG: accounts.uploadLog(q); return;
		case Cmd.SAVE_CERTIFICATE: accounts.saveCertificate(q); return;
		case Cmd.BIND_EMAIL: accounts.bindEmail(q); return;
		case Cmd.SEND_EMAIL_CODE: accounts.sendEmailCode(q); return;
		case Cmd.SEND_PHONE_CODE: accounts.sendPhoneCode(q); return;
		case Cmd.SEND_OLD_PHONE_CODE: accounts.sendOldPhoneCode(q); return;
		case Cmd.CHECK_OLD_PHONE_CODE: accounts.checkOldPhoneCode(q); return;
		case Cmd.VERIFY_NEW_PHONE: accounts.verifyNewPhone(q); return;
		case Cmd.CHECK_SECOND_PWD: accounts.checkSecondPwd(q); return;
		case Cmd.SET_SECOND_PWD: accounts.setSecondPwd(q); return;
		case Cmd.QR_LOGIN_INFO: accounts.qrLoginInfo(q); return;
		case Cmd.QR_LOGIN_DECISION: accounts.qrLoginDecision(q); return;
		case Cmd.SET_STATE: q.session.state = q.in.u8(); return;
		case Cmd.GET_ACCOUNT_STATE: q.out.u8(q.account.userType).u8(q.account.status); return;
		case Cmd.FIND_HINT: accounts.findHint(q); return;
		case Cmd.FIND_REGION: accounts.findRegion(q); return;
		// servers, space, package (AccountCommands)
		case Cmd.GET_SERVER_LIST: accounts.serverList(q); return;
		case Cmd.FIND_SERVER: accounts.findServer(q); return;
		case Cmd.GET_SERVER_STATUS: accounts.serverStatus(q); return;
		case Cmd.SELECT_SERVERS: accounts.selectServers(q); return;
		case Cmd.GET_TOTALS: accounts.totals(q); return;
		case Cmd.GET_PACKAGE: accounts.packageInfo(q); return;
		case Cmd.GET_SPACE_RANGE: accounts.spaceRange(q); return;
		case Cmd.GET_USED_SPACE: accounts.usedSpace(q); return;
		case Cmd.GET_OFFERS: accounts.offers(q); return;
		case Cmd.GET_INVITED: accounts.invited(q); return;
		// key server (AccountCommands / GroupCommands)
		case Cmd.CREATE_USER_KEY: accounts.createUserKey(q); return;
		case Cmd.GET_USER_KEY: accounts.getUserKey(q); return;
		case Cmd.CREATE_GROUP_KEY: groups.createGroupKey(q); return;
		case Cmd.GET_GROUP_KEY: groups.getGroupKey(q); return;
		// spaces WP/MP/PP/CP (SpaceCommands)
		case Cmd.BEGIN_TRANSACTION: spaces.begin(q); return;
		case Cmd.COMMIT_TRANSACTION: spaces.commit(q); return;
		case Cmd.CANCEL_TRANSACTION: spaces.cancel(q); return;
		case Cmd.CREATE_FOLDER: spaces.createFolder(q); return;
		case Cmd.DELETE_FOLDER: spaces.deleteFolder(q); return;
		case Cmd.LIST_FOLDER: spaces.listFolder(q); return;
		case Cmd.DELETE_FILE_RECORD: spaces.deleteFileRecord(q); return;
		case Cmd.CREATE_FILE_RECORD: spaces.createFileRecord(q); return;
		case Cmd.SET_THUMBNAIL: spaces.setThumbnail(q); return;
		case Cmd.GET_THUMBNAIL: spaces.getThumbnail(q); return;
		case Cmd.RENAME_FOLDER: spaces.renameFolder(q); return;
		case Cmd.RENAME_FILE: spaces.renameFile(q); return;
		case Cmd.MOVE_FOLDER: spaces.moveFolder(q); return;
		case Cmd.MOVE_FILE: spaces.moveFile(q); return;
		case Cmd.GET_PICTURE: spaces.picture(q); return;
		case Cmd.LIST_SUBFOLDERS: spaces.listSubfolders(q); return;
		// groups, chat, group files, system messages, push (GroupCommands)
		case Cmd.GET_GROUPS: groups.list(q); return;
		case Cmd.GET_GROUP_INFO: groups.info(q); return;
		case Cmd.FIND_GROUP: groups.info(q); return;
		case Cmd.GET_GROUP_MEMBERS: groups.members(q); return;
		case Cmd.CREATE_GROUP: groups.create(q); return;
		case Cmd.APPLY_GROUP: groups.apply(q); return;
		case Cmd.ANSWER_APPLY: groups.answerApply(q); return;
		case Cmd.LEAVE_GROUP: groups.leave(q); return;
		case Cmd.TRANSFER_GROUP: groups.transfer(q); return;
		case Cmd.RENAME_GROUP_USER: groups.renameUser(q); return;
		case Cmd.SET_MEMBER_ROLE: groups.setRole(q); return;
		case Cmd.REMOVE_MEMBER: groups.removeMember(q); return;
		case Cmd.UPDATE_GROUP: groups.update(q); return;
		case Cmd.SET_GROUP_AVATAR: groups.setAvatar(q); return;
		case Cmd.GET_GROUP_AVATAR: groups.avatar(q); return;
		case Cmd.GROUP_TIME: groups.avatarTime(q); return;
		case Cmd.SEND_CHAT: groups.sendChat(q); return;
		case Cmd.GET_CHAT: groups.chat(q); return;
		case Cmd.CHAT_RECEIPT: groups.receipt(q); return;
		case Cmd.CREATE_GROUP_FILE_RECORD: groups.createFile(q); return;
		case Cmd.SET_GROUP_THUMBNAIL: groups.setThumbnail(q); return;
		case Cmd.GET_GROUP_FILES: groups.files(q); return;
		case Cmd.DELETE_GROUP_FILE_RECORD: groups.deleteFile(q); return;
		case Cmd.GET_SYSTEM_MESSAGE: groups.systemMessages(q); return;
		case Cmd.PUSH_GROUPS: groups.pushGroups(q); return;
		case Cmd.CREATE_PUSH_GROUP: groups.createPushGroup(q); return;
		case Cmd.EDIT_PUSH_GROUP: groups.editPushGroup(q); return;
		case Cmd.DELETE_PUSH_GROUP: groups.deletePushGroup(q); return;
		case Cmd.PUSH_SEND: groups.pushSend(q); return;
		case Cmd.PUSH_HISTORY: groups.pushHistory(q); return;
		case Cmd.PUSH_RANGES: groups.pushRanges(q); return;
		default: throw new Fail(Result.FAILED);
		}
	}

	/** Storage servers (SpaceCommands): the file parts. */
	private void dispatchStorage(Req q) throws Fail {
		switch (q.command) {
		case Cmd.KEEP_ALIVE: return;
		case Cmd.LOGOUT: q.session.storageLogins.remove(q.storageId); return;
		case Cmd.VER_LOGIN: q.session.storageLogins.add(q.storageId); return;
		case Cmd.CREATE_FILE: spaces.createPart(q); return;
		case Cmd.OPEN_FILE: spaces.openPart(q); return;
		case Cmd.WRITE_FILE_WITH_HEAD: spaces.writePart(q); return;
		case Cmd.READ_FILE: spaces.readPart(q); return;
		case Cmd.DELETE_FILE: spaces.deletePart(q); return;
		case Cmd.CREATE_GROUP_FILE: spaces.createGroupPart(q); return;
		case Cmd.OPEN_GROUP_FILE: spaces.openGroupPart(q); return;
		case Cmd.READ_GROUP_FILE: spaces.readGroupPart(q); return;
		case Cmd.WRITE_GROUP_FILE_WITH_HEAD: spaces.writeGroupPart(q); return;
		case Cmd.DELETE_GROUP_FILE: spaces.deleteGroupPart(q); return;
		case Cmd.GET_DATA_SERVER_STATE: spaces.serverState(q); return;
		default: throw new Fail(Result.FAILED);
		}
	}

	// ---------------------------------------------------------------- SMS and e-mail stand-in

	/** Makes a 6-digit code for a phone or e-mail address, logs it ("sends" it) and keeps it. */
	String sendCode(String target) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		store.codes.put(target, new String[] { code, Long.toString(store.now()) });
		log("verification code for " + target + ": " + code);
		return code;
	}

	/** The code last sent to target must match and be young enough; it is used up. */
	void checkCode(String target, String code) throws Fail {
		String[] c = target == null ? null : store.codes.get(target);
		if (c == null || !c[0].equals(code))
			throw new Fail(Result.VER_CODE_ERROR);
		store.codes.remove(target);
		if (store.now() - Long.parseLong(c[1]) > store.codeLifetime)
			throw new Fail(Result.VERIFY_TIMEOUT);
	}

	// ---------------------------------------------------------------- logging

	void log(String line) {
		PrintStream p = log;
		if (p != null)
			p.println("[cloud] " + line);
	}

	private void logRequest(int storageId, int command, Account who, int code) {
		log((storageId == 0 ? "main " : "cloud" + storageId) + " " + Codes.command(command)
				+ (who == null ? "" : " user " + who.id) + " -> " + Codes.result(code));
	}

	// ---------------------------------------------------------------- for tests

	/** The whole state; hold its monitor while reading or changing it. */
	public Store store() {
		return store;
	}

	/** An account as REGISTER makes it (trial package, default clouds); returns its user id. */
	public long seedAccount(String account, String password) {
		synchronized (store) {
			if (store.findAccount(account) != null)
				throw new IllegalStateException("account exists: " + account);
			return store.newAccount(account, password).id;
		}
	}

	public Account account(long userId) {
		synchronized (store) {
			return store.accounts.get(userId);
		}
	}

	public Account account(String accountName) {
		synchronized (store) {
			return store.findAccount(accountName);
		}
	}

	/** A user's tree in a space ("WP", "MP", "PP", "CP"; "" is WP); hold the store's monitor while reading it. */
	public Store.Space space(long userId, String kind) {
		synchronized (store) {
			try {
				return store.space(store.accounts.get(userId), kind);
			} catch (Fail e) {
				throw new IllegalArgumentException(kind);
			}
		}
	}

	/** The user's own file parts (not group ones), committed or still in a transaction. */
	public List<Store.Part> parts(long userId) {
		synchronized (store) {
			List<Store.Part> l = new ArrayList<>();
			for (Store.Part p : store.parts.values())
				if (p.owner == userId && p.groupId == 0)
					l.add(p);
			return l;
		}
	}

	/** A storage server ("cloud", ids 1, 2, ...); hold the store's monitor while changing it. */
	public Store.Storage storage(int serverId) {
		synchronized (store) {
			return store.storages.get(serverId);
		}
	}

	/** Bytes of the user's own committed parts on all storage servers (the space used). */
	public long usedSpace(long userId) {
		synchronized (store) {
			return store.used(store.accounts.get(userId), 0);
		}
	}

	/** The verification code last "sent" to a phone number or e-mail address (null: none). */
	public String lastCode(String phoneOrEmail) {
		synchronized (store) {
			String[] c = store.codes.get(phoneOrEmail);
			return c == null ? null : c[0];
		}
	}

	/** How long a session may stay idle (ms; the product's 295 s by default). */
	public void setIdleLimit(long millis) {
		synchronized (store) {
			store.idleLimit = millis;
		}
	}

	/** The server's clock (ms since the epoch). */
	public void setClock(LongSupplier clock) {
		synchronized (store) {
			store.clock = clock;
		}
	}

	/** An account's package: type (0 none), start (ms) and length in days. */
	public void setPackage(long userId, int type, long startMillis, int days) {
		synchronized (store) {
			Account a = store.accounts.get(userId);
			a.packageType = type;
			a.packageStart = startMillis;
			a.packageDays = days;
		}
	}

	/** The newest Android client version the server reports. */
	public void setClientVersion(int major, int minor, int build) {
		synchronized (store) {
			store.versions.put(0, new int[] { major, minor, build });
		}
	}

	/** A login another device waits to have approved by scanning its QR code; returns the QR's random key. */
	public byte[] openQrLogin(String deviceLabel, boolean stayLoggedIn) {
		byte[] key = new byte[32];
		random.nextBytes(key);
		synchronized (store) {
			store.qrLogins.put(Wire.hex(key), new Store.QrLogin(deviceLabel, stayLoggedIn, store.now()));
		}
		return key;
	}

	public Store.QrLogin qrLogin(byte[] key) {
		synchronized (store) {
			return store.qrLogins.get(Wire.hex(key));
		}
	}

	/**
	 * A third-party (domain) sign-in: a logged-in session for the account, as the domain's portal
	 * hands it to the app in its deep link; returns {token, body key}.
	 */
	public byte[][] domainSession(long userId) {
		synchronized (store) {
			Session s = newSession();
			s.bound = store.accounts.get(userId);
			s.loggedIn = true;
			return new byte[][] { s.token, s.key };
		}
	}

	/** The account's sessions answer FORCED_OFFLINE to every request from now on, until they expire idle. */
	public void forceOffline(long userId) {
		synchronized (store) {
			for (Session s : store.sessions.values())
				if (s.loggedIn && s.bound.id == userId)
					s.forcedOffline = true;
		}
	}

	/** Whether the account has a live logged-in session. */
	public boolean loggedIn(long userId) {
		synchronized (store) {
			long now = store.now();
			for (Session s : store.sessions.values())
				if (s.loggedIn && !s.forcedOffline && s.bound.id == userId && now - s.lastActive <= store.idleLimit)
					return true;
			return false;
		}
	}

	/** The chat groups, in creation order; hold the store's monitor while reading one. */
	public List<Store.Group> groups() {
		synchronized (store) {
			return new ArrayList<>(store.groups.values());
		}
	}

	/** The push groups the user made (the advanced functions), in creation order. */
	public List<Store.PushGroup> pushGroups(long owner) {
		synchronized (store) {
			List<Store.PushGroup> l = new ArrayList<>();
			for (Store.PushGroup p : store.pushGroups.values())
				if (p.owner == owner)
					l.add(p);
			return l;
		}
	}

	/** Queues a system message (SystemInfo) from one user to another, as a push does; returns its id. */
	public long queueSystemInfo(long toUser, long fromUser, String title, String text) {
		synchronized (store) {
			byte[] data = Wire.utf8(text);
			long id = store.newId();
			store.notify(toUser, id, Codes.Msg.SYSTEM_INFO, 0, store.accounts.get(fromUser), fromUser, title, data,
					data.length);
			return id;
		}
	}

	/** A copy of the user's queued (not yet delivered) system messages. */
	public List<Store.SysMsg> queuedMessages(long userId) {
		synchronized (store) {
			return new ArrayList<>(store.queue(userId));
		}
	}
}
