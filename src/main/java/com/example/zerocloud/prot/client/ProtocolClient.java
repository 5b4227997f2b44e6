package com.example.zerocloud.prot.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.constants.ChatTarget;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupInfoHolder;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.group.GroupType;
import com.example.zerocloud.prot.message.BlobPacket;
import com.example.zerocloud.prot.message.BlockListPacket;
import com.example.zerocloud.prot.message.BytesPacket;
import com.example.zerocloud.prot.message.CancelTransactionRequest;
import com.example.zerocloud.prot.message.ChunkRead;
import com.example.zerocloud.prot.message.CounterPacket;
import com.example.zerocloud.prot.message.DataChunkPacket2;
import com.example.zerocloud.prot.message.DataPacket;
import com.example.zerocloud.prot.message.EmptyResponse;
import com.example.zerocloud.prot.message.EncodedKeyValuePacket;
import com.example.zerocloud.prot.message.EncryptedPayloadPacket;
import com.example.zerocloud.prot.message.EntryListPacket2;
import com.example.zerocloud.prot.message.EntryPacket;
import com.example.zerocloud.prot.message.ExtendedResponse;
import com.example.zerocloud.prot.message.FileDownload;
import com.example.zerocloud.prot.message.FileMoveRequest;
import com.example.zerocloud.prot.message.FilePacket;
import com.example.zerocloud.prot.message.FileRenameRequest;
import com.example.zerocloud.prot.message.FolderMoveRequest;
import com.example.zerocloud.prot.message.FolderRenameRequest;
import com.example.zerocloud.prot.message.FramedPacket;
import com.example.zerocloud.prot.message.GroupMessageRequest;
import com.example.zerocloud.prot.message.IdPairPacket;
import com.example.zerocloud.prot.message.ItemGroupResponse;
import com.example.zerocloud.prot.message.ItemListResponse;
import com.example.zerocloud.prot.message.ItemPacket;
import com.example.zerocloud.prot.message.KeyValuePacket;
import com.example.zerocloud.prot.message.KeyedBlobPacket;
import com.example.zerocloud.prot.message.LabelPacket;
import com.example.zerocloud.prot.message.LabeledSpanPacket;
import com.example.zerocloud.prot.message.LoginPacket;
import com.example.zerocloud.prot.message.MemberListPacket;
import com.example.zerocloud.prot.message.NameItemsRequest;
import com.example.zerocloud.prot.message.NamePacket;
import com.example.zerocloud.prot.message.NamePacket2;
import com.example.zerocloud.prot.message.NamePacket3;
import com.example.zerocloud.prot.message.NamedSpanPacket;
import com.example.zerocloud.prot.message.OffsetPacket;
import com.example.zerocloud.prot.message.Packet;
import com.example.zerocloud.prot.message.PairListResponse;
import com.example.zerocloud.prot.message.RangePacket;
import com.example.zerocloud.prot.message.RangeResponse;
import com.example.zerocloud.prot.message.RawDataResponse;
import com.example.zerocloud.prot.message.RecordPacket;
import com.example.zerocloud.prot.message.RecordPacket2;
import com.example.zerocloud.prot.message.RecordRangeRequest;
import com.example.zerocloud.prot.message.RevisionItemsPacket;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.message.ServerTime;
import com.example.zerocloud.prot.message.SystemMessageQuery;
import com.example.zerocloud.prot.message.TaskInfoPacket;
import com.example.zerocloud.prot.message.TextRequest;
import com.example.zerocloud.prot.message.TextResponsePacket;
import com.example.zerocloud.prot.message.TimestampPacket;
import com.example.zerocloud.prot.message.TokenPacket;
import com.example.zerocloud.prot.message.TotalsResponse;
import com.example.zerocloud.prot.message.UsedSpaceRequest;
import com.example.zerocloud.prot.message.UserIdPacket;
import com.example.zerocloud.prot.message.UserNamePacket;
import com.example.zerocloud.prot.message.VersionRequest;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.protocol.CommandCode;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.security.key.CipherKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Client of the main server: the session (connect, anonymous session, account check, login), the
 * logged-in user's fields, and send(Packet), which sends any packet with the command the table
 * below gives for its class. The many getters that callers use for "the session", "the user" or
 * "the server" (getSession(), getClient(), mainServer(), ...) all return this object.
 * <p>
 * The main server's address is a setting: the system properties zerocloud.server.host and
 * zerocloud.server.port, else the preferences file "server" (keys host, port), else
 * 127.0.0.1:6200.
 */
public class ProtocolClient extends ServerClient {

	public static final String HOST_PROPERTY = "zerocloud.server.host";
	public static final String PORT_PROPERTY = "zerocloud.server.port";
	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 6200;

	/** The command each packet class is sent with (see README, Protocol). */
	static final Map<Class<?>, CommandCode> COMMANDS = new HashMap<Class<?>, CommandCode>();

	static {
		COMMANDS.put(NamePacket3.class, CommandCode.CHECK_ACCOUNT);
		COMMANDS.put(LoginPacket.class, CommandCode.LOGIN);
		COMMANDS.put(TokenPacket.class, CommandCode.CERT_TOKEN);
		COMMANDS.put(VersionRequest.class, CommandCode.GET_VERSION);
		COMMANDS.put(ServerEntryPacket.class, CommandCode.GET_PROFILE);
		COMMANDS.put(TaskInfoPacket.class, CommandCode.UPDATE_PROFILE);
		COMMANDS.put(BytesPacket.class, CommandCode.UPLOAD_PHOTO);
		COMMANDS.put(KeyedBlobPacket.class, CommandCode.GET_AVATAR);
		COMMANDS.put(TimestampPacket.class, CommandCode.GET_AVATAR_TIME);
		COMMANDS.put(FilePacket.class, CommandCode.UPLOAD_FILE_LOG);
		COMMANDS.put(BlobPacket.class, CommandCode.SAVE_CERTIFICATE);
		COMMANDS.put(KeyValuePacket.class, CommandCode.BIND_EMAIL);
		COMMANDS.put(NamePacket.class, CommandCode.SEND_EMAIL_CODE);
		COMMANDS.put(TextRequest.class, CommandCode.SEND_PHONE_CODE);
		COMMANDS.put(EmptyResponse.class, CommandCode.SEND_OLD_PHONE_CODE);
		COMMANDS.put(LabelPacket.class, CommandCode.CHECK_OLD_PHONE_CODE);
		COMMANDS.put(NamePacket2.class, CommandCode.VERIFY_NEW_PHONE);
		COMMANDS.put(EncodedKeyValuePacket.class, CommandCode.SET_SECOND_PWD);
		COMMANDS.put(RawDataResponse.class, CommandCode.QR_LOGIN_INFO);
		COMMANDS.put(FramedPacket.class, CommandCode.QR_LOGIN_DECISION);
		COMMANDS.put(TotalsResponse.class, CommandCode.GET_TOTALS);
		COMMANDS.put(PairListResponse.class, CommandCode.PUSH_RANGES);
		COMMANDS.put(ExtendedResponse.class, CommandCode.GET_PACKAGE);
		COMMANDS.put(RangeResponse.class, CommandCode.GET_SPACE_RANGE);
		COMMANDS.put(UsedSpaceRequest.class, CommandCode.GET_USED_SPACE);
		COMMANDS.put(NameItemsRequest.class, CommandCode.FIND_REGION);
		COMMANDS.put(TextResponsePacket.class, CommandCode.FIND_HINT);
		COMMANDS.put(ServerTime.class, CommandCode.GROUP_TIME);
		COMMANDS.put(CounterPacket.class, CommandCode.BEGIN_TRANSACTION);
		COMMANDS.put(OffsetPacket.class, CommandCode.COMMIT_TRANSACTION);
		COMMANDS.put(CancelTransactionRequest.class, CommandCode.CANCEL_TRANSACTION);
		COMMANDS.put(ItemPacket.class, CommandCode.CREATE_FOLDER);
		COMMANDS.put(LabeledSpanPacket.class, CommandCode.DELETE_FOLDER);
		COMMANDS.put(MemberListPacket.class, CommandCode.LIST_FOLDER);
		COMMANDS.put(NamedSpanPacket.class, CommandCode.DELETE_FILE_RECORD);
		COMMANDS.put(RecordPacket.class, CommandCode.CREATE_FILE_RECORD);
		COMMANDS.put(EntryPacket.class, CommandCode.SET_THUMBNAIL);
		COMMANDS.put(UserNamePacket.class, CommandCode.GET_THUMBNAIL);
		COMMANDS.put(FolderRenameRequest.class, CommandCode.RENAME_FOLDER);
		COMMANDS.put(FileRenameRequest.class, CommandCode.RENAME_FILE);
		COMMANDS.put(FolderMoveRequest.class, CommandCode.MOVE_FOLDER);
		COMMANDS.put(FileMoveRequest.class, CommandCode.MOVE_FILE);
		COMMANDS.put(ChunkRead.class, CommandCode.GET_PICTURE);
		COMMANDS.put(DataChunkPacket2.class, CommandCode.CREATE_GROUP_FILE_RECORD);
		COMMANDS.put(RecordPacket2.class, CommandCode.SET_GROUP_THUMBNAIL);
		COMMANDS.put(DataPacket.class, CommandCode.SET_GROUP_AVATAR);
		COMMANDS.put(FileDownload.class, CommandCode.GET_GROUP_AVATAR);
		COMMANDS.put(RangePacket.class, CommandCode.SET_MEMBER_ROLE);
		COMMANDS.put(IdPairPacket.class, CommandCode.REMOVE_MEMBER);
		COMMANDS.put(ItemListResponse.class, CommandCode.GET_INVITED);
		COMMANDS.put(EncryptedPayloadPacket.class, CommandCode.SEND_CHAT);
		COMMANDS.put(GroupMessageRequest.class, CommandCode.CHAT_RECEIPT);
		COMMANDS.put(SystemMessageQuery.class, CommandCode.GET_SYSTEM_MESSAGE);
		COMMANDS.put(ItemGroupResponse.class, CommandCode.PUSH_GROUPS);
		COMMANDS.put(EntryListPacket2.class, CommandCode.CREATE_PUSH_GROUP);
		COMMANDS.put(RevisionItemsPacket.class, CommandCode.EDIT_PUSH_GROUP);
		COMMANDS.put(UserIdPacket.class, CommandCode.DELETE_PUSH_GROUP);
		COMMANDS.put(BlockListPacket.class, CommandCode.PUSH_SEND);
		COMMANDS.put(RecordRangeRequest.class, CommandCode.PUSH_HISTORY);
	}

	// ---- the logged-in user (filled from GET_SESSION_INFO) ----
	public long id;
	public long accountId;
	public String accountName;
	public String name;
	public String nickname;
	public String phone;
	public String phoneNumber;
	public String activityInfo;
	public int status;
	public int userType;
	public int displayFlag;
	public int region;
	public long showFlag;
	public boolean canSend;
	public boolean secondPwdSet;
	public String bindPhone;
	public String bindEmail;
	public String avatarUrl;
	/** The secret a reset by certificate read back from it (ResetPwdTask): the user's file key, Base64. */
	public String secondPwd;
	/** What the certificate keeps (CertificateOutputActivity): the user's file key, Base64. */
	public String secret;
	public String token;
	public String loginPayload;
	public byte[] sessionId;
	public long sessionIdTime;
	public Object isLogged;
	public Object pendingRequest;
	public Object cachedInfo;

	/** The name the user logged in with (account is the numeric user id). */
	public String loginName;
	/** Server time in ms, from INIT_SESSION and LOGIN. */
	public long serverTime;
	/** The auth key the LOGIN reply carries. */
	public byte[] authKey;
	/** The account CHECK_ACCOUNT bound the current token to; null when a check is needed. */
	String checkedAccount;
	long pollInterval = 60000L;
	boolean receiving;
	Timer heartbeatTimer;

	/** Does not connect; connect() reads the address setting. */
	public ProtocolClient() {
		super();
		serverHost = settingHost();
		serverPort = settingPort();
	}

	static SharedPreferences serverPreferences() {
		try {
			UILApplication app = UILApplication.getInstance();
			return app == null ? null : app.getSharedPreferences("server", Context.MODE_PRIVATE);
		} catch (Throwable e) {
			return null;
		}
	}

	public static String settingHost() {
		String host = System.getProperty(HOST_PROPERTY);
		if (host == null) {
			SharedPreferences p = serverPreferences();
			host = p == null ? null : p.getString("host", null);
		}
		return host == null ? DEFAULT_HOST : host;
	}

	public static int settingPort() {
		String port = System.getProperty(PORT_PROPERTY);
		if (port == null) {
			SharedPreferences p = serverPreferences();
			return p == null ? DEFAULT_PORT : p.getInt("port", DEFAULT_PORT);
		}
		return Integer.parseInt(port.trim());
	}

	// ////////////////////// Sending //////////////////////////

	/**
	 * Sends a packet with the command of its class and lets it read the reply. Without a session
	 * an anonymous one is opened first.
	 */
	public ResultCode send(Packet packet) throws Exception {
		CommandCode cmd = COMMANDS.get(packet.getClass());
		if (cmd == null)
			throw new IllegalArgumentException("no command for " + packet.getClass().getName());
		if (sessionToken == null) {
			ResultCode rc = ensureSession();
			if (rc != ResultCode.SUCCESS)
				return rc;
		}
		boolean anonymous = !loggedIn;
		ResultCode rc = send(cmd, packet);
		// A dropped anonymous session is replaced once; LOGIN and CERT_TOKEN need the token of
		// their CHECK_ACCOUNT, so their callers start over instead.
		if (rc == ResultCode.SESSION_INVALID && anonymous && sessionToken == null
				&& !(packet instanceof LoginPacket) && !(packet instanceof TokenPacket)) {
			rc = ensureSession();
			if (rc == ResultCode.SUCCESS)
				rc = send(cmd, packet);
		}
		return rc;
	}

	/**
	 * The server forgets an anonymous session after 295 s idle, as it does a logged-in one; a
	 * SESSION_INVALID on it drops the token too, so that the next request opens a new session.
	 */
	@Override
	protected ResultCode sendRequest(CommandCode cmd, long length, ProgressCallback callback, OperationCallback read)
			throws Exception {
		byte[] token = sessionToken;
		boolean anonymous = !loggedIn && token != null;
		ResultCode rc = super.sendRequest(cmd, length, callback, read);
		// only the refused token is dropped, not one another thread has opened since
		if (rc == ResultCode.SESSION_INVALID && anonymous && !loggedIn && sessionToken == token) {
			sessionToken = null;
			cipherKey = null;
			checkedAccount = null;
		}
		return rc;
	}

	protected ResultCode send(CommandCode cmd, Packet packet) throws Exception {
		byte[] body = packet.serialize();
		return sendRequest(cmd, body == null ? 0 : body.length,
				packet instanceof ProgressCallback ? (ProgressCallback) packet : null,
				packet instanceof OperationCallback ? (OperationCallback) packet : null);
	}

	public ResultCode sendPacket(Packet p) throws Exception {
		return send(p);
	}

	public ResultCode execute(Packet p) throws Exception {
		return send(p);
	}

	public ResultCode request(Packet p) throws Exception {
		return send(p);
	}

	public ResultCode query(Packet p) throws Exception {
		return send(p);
	}

	public ResultCode sendRequest(Packet p) throws Exception {
		return send(p);
	}

	public ResultCode sendReceipt(GroupMessageRequest p) throws Exception {
		return send(p);
	}

	public ResultCode requestLoginInfo(RawDataResponse p) throws Exception {
		return send(p);
	}

	public ResultCode sendLoginDecision(FramedPacket p) throws Exception {
		return send(p);
	}

	public ResultCode requestPiece(ChunkRead p) throws Exception {
		return send(p);
	}

	public ResultCode requestThumbnail(UserNamePacket p) throws Exception {
		return send(p);
	}

	public ResultCode querySpace(RangeResponse p) throws Exception {
		return send(p);
	}

	public ResultCode sendTotals(TotalsResponse p) throws Exception {
		return send(p);
	}

	public ResultCode queryTotals(TotalsResponse p) throws Exception {
		return send(p);
	}

	public ResultCode queryInfo(Packet p) throws Exception {
		return send(p);
	}

	public ResultCode sendExtended(ExtendedResponse p) throws Exception {
		return send(p);
	}

	public ResultCode sendServerEntry(ServerEntryPacket p) throws Exception {
		return send(p);
	}

	public ResultCode updateInfo(TaskInfoPacket p) throws Exception {
		return send(p);
	}

	public ResultCode uploadPhoto(BytesPacket p) throws Exception {
		return send(p);
	}

	public ResultCode fetchServerTime(ServerTime p) throws Exception {
		return send(p);
	}

	// The session, the user and the server are all this object.
	public ProtocolClient getClient() {
		return this;
	}

	public ProtocolClient getAccount() {
		return this;
	}

	public ProtocolClient getCurrentUser() {
		return this;
	}

	public ProtocolClient getLoginUser() {
		return this;
	}

	public ProtocolClient getLoginInfo() {
		return this;
	}

	public ProtocolClient getUser() {
		return this;
	}

	public ProtocolClient getUserInfo() {
		return this;
	}

	public ProtocolClient currentSession() {
		return this;
	}

	public ProtocolClient getSessionInfo() {
		return this;
	}

	public ProtocolClient getSession() {
		return this;
	}

	public ProtocolClient mainServer() {
		return this;
	}

	public ProtocolClient getServerClient() {
		return this;
	}

	public ProtocolClient getProtocol() {
		return this;
	}

	public ProtocolClient getService() {
		return this;
	}

	public ProtocolClient getProtocolClient() {
		return this;
	}

	public ProtocolClient getGroupService() {
		return this;
	}

	public ProtocolClient getMessageManager() {
		return this;
	}

	public ProtocolClient getQueryService() {
		return this;
	}

	public ProtocolClient getRequestSender() {
		return this;
	}

	public ProtocolClient getServerInfo() {
		return this;
	}

	/** The main server as "host:port". */
	public String getAddress() {
		return serverHost + ":" + serverPort;
	}

	// ////////////////////// Session //////////////////////////

	/** Checks that the main server accepts connections. */
	public ResultCode connect() {
		serverHost = settingHost();
		serverPort = settingPort();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(serverHost, serverPort), socketTimeout);
			connected = true;
			ServerInfo main = new ServerInfo();
			main.name = serverHost;
			main.addresses = new ServerInfo.Address[] { new ServerInfo.Address(serverHost, serverPort) };
			main.address = main.addresses[0];
			serverInfo = main;
			serverName = serverHost;
			return ResultCode.SUCCESS;
		} catch (IOException e) {
			connected = false;
			return ResultCode.CONNECT_FAILED;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Opens an anonymous session: INIT_SESSION (no token, plain) answers a 32-byte token and the
	 * server time; the body key of an anonymous token is SHA-256(token). A logged-in session is
	 * kept: its callers (the login chain, fetchInit) run right after a login.
	 */
	public ResultCode initSession() throws Exception {
		if (loggedIn && sessionToken != null)
			return ResultCode.SUCCESS;
		stopTimers();
		sessionToken = null;
		cipherKey = null;
		loggedIn = false;
		checkedAccount = null;
		Request r = new Request(true);
		ResultCode rc = sendRequest(CommandCode.INIT_SESSION, r.serialize().length, r, r);
		if (rc == ResultCode.SUCCESS) {
			LittleEndianInputStream in = r.in();
			sessionToken = in.readBytes(32);
			serverTime = in.readLong();
			cipherKey = anonymousKey(sessionToken);
			lastActiveTime = System.currentTimeMillis();
		}
		return rc;
	}

	static CipherKey anonymousKey(byte[] token) {
		return new CipherKey(CipherKey.sha256(token));
	}

	/** The LOGIN body key: SHA-256(token || UTF-8 password). */
	static CipherKey loginKey(byte[] token, String password) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(token);
		b.write((password == null ? "" : password).getBytes("UTF-8"));
		return new CipherKey(CipherKey.sha256(b.toByteArray()));
	}

	/** Makes sure an anonymous (or logged-in) session exists. */
	protected ResultCode ensureSession() throws Exception {
		if (sessionToken != null)
			return ResultCode.SUCCESS;
		if (!connected) {
			ResultCode rc = connect();
			if (rc != ResultCode.SUCCESS)
				return rc;
		}
		return initSession();
	}

	/**
	 * CHECK_ACCOUNT (plain NamePacket3): the reply is a fresh 32-byte token bound to the account;
	 * it replaces the current token and is itself an anonymous token until LOGIN.
	 */
	public ResultCode checkAccount(String account) throws Exception {
		ResultCode rc = ensureSession();
		if (rc != ResultCode.SUCCESS)
			return rc;
		NamePacket3 p = new NamePacket3();
		p.setName(account);
		rc = send(p);
		if (rc == ResultCode.SUCCESS && p.data != null) {
			sessionToken = p.data;
			cipherKey = anonymousKey(sessionToken);
			checkedAccount = account;
			loggedIn = false;
		}
		return rc;
	}

	public boolean needsAccountCheck() {
		return checkedAccount == null || loggedIn || sessionToken == null;
	}

	/**
	 * LOGIN (LoginPacket) under the key SHA-256(token || password); the token is the one
	 * CHECK_ACCOUNT gave for this account and becomes the session token on SUCCESS.
	 */
	public ResultCode login(String user, String pwd, String code, String device, boolean keepSession) throws Exception {
		ResultCode rc;
		if (needsAccountCheck() || !user.equals(checkedAccount)) {
			rc = checkAccount(user);
			if (rc != ResultCode.SUCCESS)
				return rc;
		}
		cipherKey = loginKey(sessionToken, pwd);
		LoginPacket p = new LoginPacket(user, pwd, device == null ? "" : device, keepSession);
		rc = send(p);
		if (rc == ResultCode.SESSION_INVALID && sessionToken == null) {
			// the checked token had expired: check the account again and log in once more
			rc = checkAccount(user);
			if (rc != ResultCode.SUCCESS)
				return rc;
			cipherKey = loginKey(sessionToken, pwd);
			p = new LoginPacket(user, pwd, device == null ? "" : device, keepSession);
			rc = send(p);
		}
		checkedAccount = null;
		if (rc != ResultCode.SUCCESS) {
			cipherKey = anonymousKey(sessionToken);
			return rc;
		}
		loginName = user;
		password = pwd;
		deviceId = device;
		serverTime = p.serverTime;
		authKey = p.hash;
		expireTime = p.expiry;
		verified = p.verified;
		if (p.name != null)
			nickname = p.name;
		loggedIn = true;
		lastActiveTime = System.currentTimeMillis();
		sessionIdTime = lastActiveTime;
		rc = loadSessionInfo();
		if (rc == ResultCode.SUCCESS)
			rc = onLoggedIn();
		return rc;
	}

	/** Logs in again with the last account and password. */
	public ResultCode login() throws Exception {
		return login(loginName, password, "", deviceId, false);
	}

	/** The login of the third-party screens, which hand over the device id as login does. */
	public ResultCode loginWith(String user, String pwd, String code, String device, boolean keepSession)
			throws Exception {
		return login(user, pwd, code, device, keepSession);
	}

	/** Hook for the facade: runs after a successful login (and restore). */
	protected ResultCode onLoggedIn() throws Exception {
		return ResultCode.SUCCESS;
	}

	/**
	 * GET_SESSION_INFO: no body; the reply is the user record (README, Protocol).
	 */
	public ResultCode loadSessionInfo() throws Exception {
		Request r = new Request();
		ResultCode rc = call(CommandCode.GET_SESSION_INFO, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		userId = in.readLong();
		id = accountId = account = userId;
		accountName = Request.readString(in);
		nickname = Request.readString(in);
		name = accountName; // the invitation names it; REGISTER takes it as the inviter
		email = Request.readString(in);
		phone = Request.readString(in);
		phoneNumber = phone;
		activityInfo = phone;
		status = in.read();
		userType = in.read();
		displayFlag = in.read();
		region = displayFlag;
		showFlag = displayFlag;
		expireTime = in.readLong();
		verified = in.read() != 0;
		secondPwdSet = in.read() != 0;
		bindPhone = Request.readString(in);
		bindEmail = Request.readString(in);
		avatarUrl = Request.readString(in);
		canSend = in.read() != 0;
		onSpace(in.readLong(), in.readLong());
		// What an approved QR login hands to the other device: "Base64(token):Base64(body key)".
		loginPayload = Base64Codec.encode(sessionToken) + ":" + getKeyInfo().getEncryptKey();
		return rc;
	}

	/** The facade keeps the space totals. */
	protected void onSpace(long used, long total) {
	}

	/**
	 * Resumes a saved session without the password: token, body key and auth key come back as
	 * getSessionId(), getKeyInfo().getEncryptKey() and getLinkKey() gave them.
	 */
	public ResultCode restoreSession(long userId, String name, String pwd, String encryptKey, String linkKey,
			byte[] privateKey, byte[] token, long lastActive, Object extra, Object state) throws Exception {
		this.userId = this.id = this.accountId = this.account = userId;
		this.loginName = name;
		this.password = pwd;
		this.sessionToken = token;
		if (encryptKey != null && encryptKey.length() > 0)
			this.cipherKey = new CipherKey(Base64Codec.decode(encryptKey));
		if (linkKey != null && linkKey.length() > 0)
			this.authKey = Base64Codec.decode(linkKey);
		this.lastActiveTime = lastActive;
		this.loggedIn = token != null;
		onRestore(privateKey);
		if (!connected)
			connect();
		ResultCode rc = loadSessionInfo();
		if (rc == ResultCode.SUCCESS)
			rc = onLoggedIn();
		return rc;
	}

	protected void onRestore(byte[] privateKey) {
	}

	/** Reloads the user record; a dropped session is replaced by a new login. */
	public ResultCode refreshSession() throws Exception {
		ResultCode rc = loggedIn ? loadSessionInfo() : ResultCode.SESSION_INVALID;
		if (rc == ResultCode.SESSION_INVALID && loginName != null && password != null)
			rc = login();
		return rc;
	}

	/** Logs out and forgets the session. */
	public ResultCode disconnect() throws Exception {
		ResultCode rc = null;
		try {
			rc = logout();
		} finally {
			stopTimers();
			sessionToken = null;
			cipherKey = null;
			loggedIn = false;
			checkedAccount = null;
		}
		return rc;
	}

	void stopTimers() {
		try {
			stopKeepAlive();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopHeartbeat();
		stopReceiving();
	}

	/** KEEP_ALIVE; a failed exchange gives NETWORK_ERROR. */
	public ResultCode checkConnection() {
		try {
			return keepAlive();
		} catch (Exception e) {
			e.printStackTrace();
			return ResultCode.NETWORK_ERROR;
		}
	}

	/** LOGOUT; a failed exchange is logged and gives NETWORK_ERROR (the session is dropped anyway). */
	@Override
	public ResultCode logout() {
		try {
			return super.logout();
		} catch (Exception e) {
			e.printStackTrace();
			sessionToken = null;
			loggedIn = false;
			cipherKey = null;
			return ResultCode.NETWORK_ERROR;
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isExpired() {
		return isSessionExpired();
	}

	/** GET_ACCOUNT_STATE: no body; the code tells the account's state, the reply is u8 userType, u8 status. */
	public ResultCode getStatus() throws Exception {
		Request r = new Request();
		ResultCode rc = call(CommandCode.GET_ACCOUNT_STATE, r);
		if (rc == ResultCode.SUCCESS) {
			LittleEndianInputStream in = r.in();
			userType = in.read();
			status = in.read();
		}
		return rc;
	}

	public ResultCode checkUserType() throws Exception {
		return getStatus();
	}

	/** SET_STATE: u8 ChatTarget ordinal (reception = in the foreground, backstage = in the background). */
	public ResultCode sendState(ChatTarget target) throws Exception {
		Request r = new Request().u8(target.ordinal());
		return call(CommandCode.SET_STATE, r);
	}

	/** Sets the state, then polls the system messages once. */
	public ResultCode fetchMessages(ChatTarget target) throws Exception {
		ResultCode rc = sendState(target);
		if (rc != ResultCode.SUCCESS)
			return rc;
		SystemMessageQuery q = new SystemMessageQuery(new Date(0), new Date(0), 0L, 99999L, MessageFields.fileOrder, false);
		q.addObserver(messageObserver);
		return send(q);
	}

	/** The body key handed over by a deep link, Base64. */
	public void setAesKey(String key) {
		cipherKey = new CipherKey(Base64Codec.decode(key));
		loggedIn = sessionToken != null;
		lastActiveTime = System.currentTimeMillis();
	}

	public byte[] getSessionId() {
		return sessionToken;
	}

	public String getAuthKey() {
		return authKey == null ? "" : Base64Codec.encode(authKey);
	}

	public String getAuthCode() {
		return getAuthKey();
	}

	public String getLinkKey() {
		return getAuthKey();
	}

	/** The certificate text kept by the third-party verification screens: "userId:authKey". */
	public String getCertificate() {
		return userId + ":" + getAuthKey();
	}

	public long getServerTime() {
		return serverTime;
	}

	public KeyInfo getKeyInfo() {
		return new KeyInfo();
	}

	/** The session's body key, as restoreSession takes it back. */
	public class KeyInfo {
		public String getEncryptKey() {
			return cipherKey == null ? "" : Base64Codec.encode(cipherKey.getKey());
		}
	}

	// ////////////////////// Timers //////////////////////////

	/** KEEP_ALIVE every interval ms. */
	public void startHeartbeat(long interval) {
		stopHeartbeat();
		heartbeatTimer = new Timer();
		heartbeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if (sendRequest(CommandCode.KEEP_ALIVE, 0L, null, null) == ResultCode.SESSION_INVALID)
						stopHeartbeat();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, interval, interval);
	}

	public void stopHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	/** Polls the system messages every pollInterval ms. */
	public void startReceiving() {
		receiving = true;
		startSystemMessagePolling(pollInterval);
	}

	public void stopReceiving() {
		receiving = false;
		stopSystemMessagePolling();
	}

	public void setPollInterval(long interval) {
		pollInterval = interval;
		if (receiving)
			startSystemMessagePolling(interval);
	}

	// ////////////////////// Account //////////////////////////

	/**
	 * REGISTER: u8+account, u8+verCode, u8+password, u8+hint, u8+email, u8+activation code; the
	 * reply is i64 userId, u8+accountName.
	 */
	public ResultCode register(String account, String verCode, String pwd, String hint, String mail,
			String activation) throws Exception {
		Request r = new Request().str(account).str(verCode).str(pwd).str(hint).str(mail).str(activation);
		ResultCode rc = anonymousCall(CommandCode.REGISTER, r);
		if (rc == ResultCode.SUCCESS) {
			LittleEndianInputStream in = r.in();
			userId = id = accountId = this.account = in.readLong();
			accountName = Request.readString(in);
			this.loginName = account;
			this.password = pwd;
		}
		return rc;
	}

	long verCodeTime;

	/** REQUEST_VER_CODE: u8+phone or e-mail; the code is valid for 10 minutes. */
	public ResultCode requestVerCode(String target) throws Exception {
		ResultCode rc = anonymousCall(CommandCode.REQUEST_VER_CODE, new Request().str(target));
		if (rc == ResultCode.SUCCESS)
			verCodeTime = System.currentTimeMillis();
		return rc;
	}

	public boolean isVerCodeExpired() {
		return verCodeTime == 0 || System.currentTimeMillis() - verCodeTime > 10 * 60 * 1000L;
	}

	/** CHANGE_PASSWORD: u8+old password, u8+new password, u8+hint. */
	public ResultCode changePassword(String oldPwd, String newPwd, String hint) throws Exception {
		ResultCode rc = call(CommandCode.CHANGE_PASSWORD, new Request().str(oldPwd).str(newPwd).str(hint));
		if (rc == ResultCode.SUCCESS)
			onPasswordChanged(newPwd);
		return rc;
	}

	public ResultCode modifyPassword(String oldPwd, String newPwd, String hint) throws Exception {
		return changePassword(oldPwd, newPwd, hint);
	}

	protected void onPasswordChanged(String newPwd) throws Exception {
		password = newPwd;
	}

	/** Third-party verification: connects and opens an anonymous session. */
	public ResultCode fetchInit() throws Exception {
		ResultCode rc = connect();
		return rc == ResultCode.SUCCESS ? initSession() : rc;
	}

	/** SUCCESS when a session (token and key) is held. */
	public ResultCode checkCache() {
		return sessionToken != null && cipherKey != null ? ResultCode.SUCCESS : ResultCode.LOGIN_REQUIRED;
	}

	/** Whether the server still knows the session (KEEP_ALIVE). */
	public ResultCode checkServer() throws Exception {
		return sendRequest(CommandCode.KEEP_ALIVE, 0L, null, null);
	}

	/**
	 * Decrypts data (AES under key, whole blocks) and keeps the first length bytes: the reply token
	 * of CERT_TOKEN is opened this way.
	 */
	public byte[] sendEncrypted(CipherKey key, byte[] data, int length) {
		byte[] plain = key.decrypt(data);
		if (length < 0 || length >= plain.length)
			return plain;
		byte[] out = new byte[length];
		System.arraycopy(plain, 0, out, 0, length);
		return out;
	}

	/**
	 * A group record: i64 id, u8+name, u16 len + intro, u16 len + notice, u8 GroupType ordinal,
	 * u8 GroupKind ordinal (as seen by this user), u8 MemberPermission ordinal (how to join),
	 * u8+question, u32 members, u32 member limit, u8 creator (1 when this user created it).
	 */
	protected static GroupInfo readGroup(LittleEndianInputStream in) throws IOException {
		GroupInfo g = new GroupInfo();
		g.id = g.groupId = in.readLong();
		g.name = g.groupName = Request.readString(in);
		g.content = g.description = text16(in);
		g.notice = text16(in);
		g.type = GroupType.values()[in.read()];
		g.category = g.type.ordinal();
		g.kind = GroupKind.values()[in.read()];
		g.mode = MemberPermission.values()[in.read()];
		g.question = Request.readString(in);
		g.memberCount = (int) in.readUInt32();
		g.maxMemberCount = (int) in.readUInt32();
		g.creator = in.read() != 0;
		return g;
	}

	protected static String text16(LittleEndianInputStream in) throws IOException {
		int n = in.readUInt16();
		return n == 0 ? "" : new String(in.readBytes(n), "UTF-8");
	}

	/** FIND_GROUP: i64 groupId, for a group the user may not be in; the reply is one group record. */
	public ResultCode findServer(long groupId, GroupInfoHolder holder) throws Exception {
		Request r = new Request().i64(groupId);
		ResultCode rc = call(CommandCode.FIND_GROUP, r);
		if (rc == ResultCode.SUCCESS && holder != null)
			holder.group = holder.groupInfo = readGroup(r.in());
		return rc;
	}

	// ////////////////////// Generic request //////////////////////////

	/** Sends a Request built in place with the given command. */
	protected ResultCode call(CommandCode cmd, Request r) throws Exception {
		return sendRequest(cmd, r.serialize().length, r, r);
	}

	/** A request that needs no login: opens a session when there is none, and replaces once one the server dropped. */
	protected ResultCode anonymousCall(CommandCode cmd, Request r) throws Exception {
		ResultCode rc = ensureSession();
		if (rc == ResultCode.SUCCESS)
			rc = call(cmd, r);
		if (rc == ResultCode.SESSION_INVALID && sessionToken == null) {
			rc = ensureSession();
			if (rc == ResultCode.SUCCESS)
				rc = call(cmd, r);
		}
		return rc;
	}

	/**
	 * A request whose body is built field by field and whose reply body is kept whole (in reply)
	 * for the caller to parse. A plain request bypasses the cipher both ways.
	 */
	public static class Request extends Packet implements ProgressCallback, OperationCallback {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private final boolean plain;
		public byte[] reply;

		public Request() {
			this(false);
		}

		public Request(boolean plain) {
			this.plain = plain;
		}

		public Request u8(int v) {
			out.write(v);
			return this;
		}

		public Request u16(int v) {
			return bytes(ByteUtils.toBytes(v));
		}

		public Request i32(int v) {
			return bytes(ByteUtils.intToBytes(v));
		}

		public Request i64(long v) {
			return bytes(ByteUtils.toBytes(v));
		}

		/** u8 length + UTF-8 bytes; null is sent as "". */
		public Request str(String s) {
			byte[] b = utf8(s);
			out.write(b.length);
			return bytes(b);
		}

		public Request bytes(byte[] b) {
			if (b != null)
				out.write(b, 0, b.length);
			return this;
		}

		/** u32 length + bytes. */
		public Request blob(byte[] b) {
			i32(b == null ? 0 : b.length);
			return bytes(b);
		}

		static byte[] utf8(String s) {
			try {
				return (s == null ? "" : s).getBytes("UTF-8");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public byte[] serialize() {
			payload = out.toByteArray();
			return payload;
		}

		@Override
		public void onProgress(EncryptingOutputStream eos) throws Exception {
			if (plain)
				eos.sink.write(payload, 0, payload.length);
			else
				eos.write(payload, 0, payload.length);
		}

		@Override
		public void onResult(DecryptingInputStream dis, ResultCode result) throws Exception {
			if (result != ResultCode.SUCCESS)
				return;
			reply = readAll(plain ? dis.source : dis);
		}

		static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf, 0, buf.length)) > 0)
				b.write(buf, 0, n);
			return b.toByteArray();
		}

		public LittleEndianInputStream in() {
			return new LittleEndianInputStream(new ByteArrayInputStream(reply == null ? new byte[0] : reply));
		}

		/** u8 length + UTF-8. */
		public static String readString(LittleEndianInputStream in) throws IOException {
			int n = in.read();
			if (n == 0)
				return "";
			return new String(in.readBytes(n), "UTF-8");
		}

		/** u16 length + bytes. */
		public static byte[] readBlob16(LittleEndianInputStream in) throws IOException {
			int n = in.readUInt16();
			return n == 0 ? new byte[0] : in.readBytes(n);
		}
	}
}
