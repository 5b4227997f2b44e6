package com.example.zerocloud.prot.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.client.KeyClient;
import com.example.zerocloud.prot.constants.GroupKind;
import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.constants.MemberRole;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.entity.GroupInfoHolder;
import com.example.zerocloud.prot.entity.GroupMember;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.group.GroupType;
import com.example.zerocloud.prot.message.BinaryPayload;
import com.example.zerocloud.prot.message.BlobPacket2;
import com.example.zerocloud.prot.message.BlobResponsePacket;
import com.example.zerocloud.prot.message.BytesPacket2;
import com.example.zerocloud.prot.message.ContactPacket;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.message.GroupChatMessage;
import com.example.zerocloud.prot.message.GroupUploadFileMessage;
import com.example.zerocloud.prot.message.StatusPacket;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.model.GroupKey;
import com.example.zerocloud.prot.model.TimedValue;
import com.example.zerocloud.prot.notify.FileInfo;
import com.example.zerocloud.prot.protocol.CommandCode;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.security.key.CipherKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The session facade (UILApplication.sessionConfig): the main-server client plus what the app
 * keeps for the session: the data servers and the user's parts on them, one FileClient per data
 * server, the transfer manager, the user's file key and the group keys, the groups and their
 * members. The key server is the main server's address.
 * <p>
 * Keys: the user's file key (32 random bytes) encrypts names, file infos and thumbnails of the
 * spaces and the local copies of chat messages; the key server keeps it wrapped with
 * CipherKey(password). A group's key is SHA-256(key || salt) of the group's key record on the key
 * server.
 */
public class ProtocolClient extends com.example.zerocloud.prot.client.ProtocolClient {

	public long usedSpace;
	public long totalSpace;
	/** The main server as "host:port". */
	public String serverAddress;
	/** The user's file key; saved with the session and given back to restoreSession. */
	public byte[] privateKey;
	/** The groups of the last GET_GROUPS; null until then (the group tab loads them when null). */
	public List<GroupInfo> groups;
	public List<GroupMember> members = new ArrayList<GroupMember>();
	public List<GroupMember> groupMembers = members;
	public List<GroupMember> currentMembers = members;
	public List<GroupFile> loadedFiles = new ArrayList<GroupFile>();

	final List<ServerInfo> servers = new ArrayList<ServerInfo>();
	final Map<Long, FileClient> fileClients = new HashMap<Long, FileClient>();
	final Map<Long, CipherKey> groupKeys = new HashMap<Long, CipherKey>();
	final KeyCache cipher = new KeyCache();
	UploadManager transferManager;
	long syncTimestamp;

	public ProtocolClient() {
		super();
		serverAddress = getAddress();
	}

	/** The cached user file key; clearing key drops it from memory (privateKey is kept). */
	public static class KeyCache {
		public byte[] key;
		public long keyTime;
	}

	public KeyCache getCipher() {
		return cipher;
	}

	// ////////////////////// Session hooks //////////////////////////

	@Override
	public ResultCode connect() {
		ResultCode rc = super.connect();
		serverAddress = getAddress();
		return rc;
	}

	/** After login: the file key, the data servers and the space. */
	@Override
	protected ResultCode onLoggedIn() throws Exception {
		token = getKeyInfo().getEncryptKey();
		ResultCode rc = privateKey == null || secondPwd != null ? loadUserKey() : ResultCode.SUCCESS;
		if (rc != ResultCode.SUCCESS)
			return rc;
		return fetchServerList();
	}

	@Override
	protected void onRestore(byte[] key) {
		setUserKey(key);
	}

	@Override
	protected void onSpace(long used, long total) {
		usedSpace = used;
		totalSpace = total;
	}

	void setUserKey(byte[] key) {
		privateKey = key;
		cipher.key = key;
		cipher.keyTime = System.currentTimeMillis();
		secret = key == null ? null : Base64Codec.encode(key);
	}

	KeyClient keyServer() throws Exception {
		return new KeyClient(this, serverHost, serverPort);
	}

	/**
	 * GET_USER_KEY gives the wrapped file key; a user without one gets a new random key, stored
	 * with CREATE_USER_KEY. After a reset by certificate the key server holds the key wrapped under
	 * the forgotten password: the key the certificate gave back is stored wrapped anew.
	 */
	ResultCode loadUserKey() throws Exception {
		KeyClient k = keyServer();
		CipherKey wrap = new CipherKey(password);
		byte[] recovered = secondPwd == null ? null : Base64Codec.decode(secondPwd);
		secondPwd = null;
		if (recovered != null && recovered.length == 32) {
			ResultCode rc = k.createUserKey(new BytesPacket2(wrap.encrypt(recovered), userId));
			if (rc == ResultCode.SUCCESS)
				setUserKey(recovered);
			return rc;
		}
		BlobResponsePacket get = new BlobResponsePacket(userId);
		ResultCode rc = k.getUserKey(get);
		if (rc == ResultCode.SUCCESS && get.getLength() > 0) {
			byte[] plain = wrap.decrypt(get.getData());
			byte[] key = new byte[32];
			System.arraycopy(plain, 0, key, 0, 32);
			setUserKey(key);
			return rc;
		}
		if (rc != ResultCode.SUCCESS && rc != ResultCode.NOT_FOUND)
			return rc;
		byte[] key = new byte[32];
		new SecureRandom().nextBytes(key);
		rc = k.createUserKey(new BytesPacket2(wrap.encrypt(key), userId));
		if (rc == ResultCode.SUCCESS)
			setUserKey(key);
		return rc;
	}

	/** The file key is wrapped again under the new password. */
	@Override
	protected void onPasswordChanged(String newPwd) throws Exception {
		super.onPasswordChanged(newPwd);
		if (userKey() != null) {
			ResultCode rc = keyServer().createUserKey(new BytesPacket2(new CipherKey(newPwd).encrypt(userKey()), userId));
			if (rc != ResultCode.SUCCESS)
				throw new IOException("user key: " + rc);
		}
	}

	byte[] userKey() {
		return cipher.key != null ? cipher.key : privateKey;
	}

	public CipherKey getSessionKey() {
		return userKey() == null ? null : new CipherKey(userKey());
	}

	// ////////////////////// Crypto //////////////////////////

	static byte[] head(byte[] data, int length) {
		if (data == null || length < 0 || length >= data.length)
			return data;
		byte[] b = new byte[length];
		System.arraycopy(data, 0, b, 0, length);
		return b;
	}

	/** AES under the user's file key, zero-padded to whole blocks. */
	public byte[] encrypt(byte[] data) {
		return getSessionKey().encrypt(data);
	}

	public byte[] encrypt(CipherKey key, byte[] data) {
		return key.encrypt(data);
	}

	/** The user's local copies (thumbnails) are kept encrypted with the file key. */
	public byte[] encode(byte[] data) {
		return encrypt(data);
	}

	/** The inverse of encrypt, cut to the plain length. */
	public byte[] decrypt(byte[] data, int length) {
		if (data == null)
			return null;
		return head(getSessionKey().decrypt(data), length);
	}

	public byte[] decryptPiece(byte[] data, int length) {
		return decrypt(data, length);
	}

	/** Decrypts data with a given key, cut to length. */
	public byte[] readBlock(CipherKey key, byte[] data, int length) {
		if (data == null)
			return null;
		return head(key.decrypt(data), length);
	}

	/** The group key: SHA-256(key || salt). */
	public byte[] deriveKey(byte[] key, byte[] salt) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(key, 0, key.length);
		if (salt != null)
			b.write(salt, 0, salt.length);
		return CipherKey.sha256(b.toByteArray());
	}

	/**
	 * GET_GROUP_KEY (BinaryPayload): the group's key record {key, salt}. A group without one gets a
	 * new random record, stored with CREATE_GROUP_KEY (BlobPacket2, content = the reply layout).
	 */
	public ResultCode getGroupKey(long groupId, GroupKey out) throws Exception {
		KeyClient k = keyServer();
		BinaryPayload get = new BinaryPayload(groupId);
		ResultCode rc = k.getGroupKey(get);
		if (rc == ResultCode.SUCCESS && get.key != null && get.key.length > 0) {
			out.key = get.key;
			out.salt = get.salt;
			return rc;
		}
		if (rc != ResultCode.SUCCESS && rc != ResultCode.NOT_FOUND)
			return rc;
		byte[] key = new byte[32];
		byte[] salt = new byte[16];
		SecureRandom r = new SecureRandom();
		r.nextBytes(key);
		r.nextBytes(salt);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(ByteUtils.toBytes(key.length));
		b.write(key);
		b.write(ByteUtils.toBytes(salt.length));
		b.write(salt);
		rc = k.createGroupKey(new BlobPacket2(b.toByteArray(), groupId));
		if (rc == ResultCode.SUCCESS) {
			out.key = key;
			out.salt = salt;
		}
		return rc;
	}

	/** The group's content key, fetched once per session. */
	public synchronized CipherKey groupCipher(long groupId) throws Exception {
		CipherKey c = groupKeys.get(groupId);
		if (c == null) {
			GroupKey k = new GroupKey();
			ResultCode rc = getGroupKey(groupId, k);
			if (rc != ResultCode.SUCCESS)
				throw new IOException("group key: " + rc);
			c = new CipherKey(deriveKey(k.key, k.salt));
			groupKeys.put(groupId, c);
		}
		return c;
	}

	/** A group has one key record, number 0. */
	public long getGroupKeyId(long groupId) {
		return 0L;
	}

	public byte[] encryptGroupData(long groupId, byte[] data) throws Exception {
		return groupCipher(groupId).encrypt(data);
	}

	/** Chat content: decrypted with the group key; the zero padding is dropped. */
	public byte[] decrypt(long groupId, byte[] data, long keyId) throws Exception {
		byte[] p = groupCipher(groupId).decrypt(data);
		int n = p.length;
		while (n > 0 && p[n - 1] == 0)
			n--;
		return head(p, n);
	}

	/**
	 * A group file announced by a GroupUpLoadFile message. Its data is i64 fileId, i64 uploaderId,
	 * i64 time (ms), u8 plain name length, u8 n + encrypted name, u32 plain info length, u32 m +
	 * encrypted info, all with the group key; the info is that of the upload (FileUploadTask).
	 */
	public GroupFile decryptGroupData(long groupId, byte[] data, int length) throws Exception {
		LittleEndianInputStream in = new LittleEndianInputStream(new java.io.ByteArrayInputStream(head(data, length)));
		GroupFile f = new GroupFile();
		f.groupId = f.folderId = groupId;
		f.id = f.fileId = in.readLong();
		f.uploaderId = f.userId = f.ownerId = in.readLong();
		f.date = f.time = f.modified = f.uploadTime = new Date(in.readLong());
		int nameLength = in.read();
		byte[] name = in.readBytes(in.read());
		int infoLength = (int) in.readUInt32();
		byte[] info = in.readBytes((int) in.readUInt32());
		CipherKey key = groupCipher(groupId);
		f.name = f.fileName = name == null ? "" : new String(head(key.decrypt(name), nameLength), "UTF-8");
		fillGroupFile(f, head(key.decrypt(info), infoLength));
		return f;
	}

	/** File info: i64 size, i32 seed, u8 0, i64 parts, then per part {i64 partId, i64 handle}. */
	void fillGroupFile(GroupFile f, byte[] info) {
		ByteBuffer bb = ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN);
		f.size = bb.getLong();
		f.seed = bb.getInt();
		f.rate = f.seed;
		bb.get();
		long n = bb.getLong();
		List<FileBlock> blocks = new ArrayList<FileBlock>();
		for (long i = 0; i < n; i++) {
			long partId = bb.getLong();
			long handle = bb.getLong();
			blocks.add(new FileBlock(getFilePart(partId), handle));
		}
		f.blocks = blocks;
	}

	/** The block of a group file's info: 8 bytes, the part (data server) id. */
	public byte[] fetchBlock(long groupId, long blockId) {
		return ByteUtils.toBytes(blockId);
	}

	/** The key the local chat copies are encrypted with. */
	public TransferResult queryTransferResult(long userId) {
		TransferResult r = new TransferResult();
		r.connection = getSessionKey();
		r.status = r.connection == null ? ResultCode.LOGIN_REQUIRED : ResultCode.SUCCESS;
		return r;
	}

	// ////////////////////// Data servers and parts //////////////////////////

	static String text(LittleEndianInputStream in) throws IOException {
		return Request.readString(in);
	}

	/**
	 * GET_SERVER_LIST: no body; the reply is u16 n, then n servers {i64 id, u8+name, u8 level,
	 * i64 space, u8 status, u8 flags (1 authorized, 2 available, 4 hidden, 8 public, 16 icon,
	 * 32 selected by the user), i64 priority, u8 m, m x {u8+host, u16 port}}.
	 */
	public ResultCode fetchServerList() throws Exception {
		Request r = new Request();
		ResultCode rc = call(CommandCode.GET_SERVER_LIST, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		List<ServerInfo> list = new ArrayList<ServerInfo>();
		for (int i = 0; i < n; i++)
			list.add(readServer(in));
		synchronized (servers) {
			servers.clear();
			servers.addAll(list);
		}
		return rc;
	}

	/**
	 * FIND_SERVER: i64 id; the reply is that server (a private cloud may be known by its id only);
	 * holder.result stays null when there is none (NOT_FOUND).
	 */
	public ResultCode findCloud(long id, GroupInfoHolder holder) throws Exception {
		Request r = new Request().i64(id);
		ResultCode rc = call(CommandCode.FIND_SERVER, r);
		if (rc == ResultCode.NOT_FOUND)
			return ResultCode.SUCCESS;
		if (rc == ResultCode.SUCCESS)
			holder.result = readServer(r.in());
		return rc;
	}

	/** A server record as GET_SERVER_LIST and FIND_SERVER give it. */
	static ServerInfo readServer(LittleEndianInputStream in) throws IOException {
		ServerInfo s = new ServerInfo();
		s.setId(in.readLong());
		s.name = text(in);
		s.level = in.read();
		s.space = in.readLong();
		s.status = in.read();
		int flags = in.read();
		s.authorized = (flags & 1) != 0;
		s.available = (flags & 2) != 0;
		s.hidden = (flags & 4) != 0;
		s.isPublic = (flags & 8) != 0;
		s.icon = (flags & 16) != 0;
		s.selected = (flags & 32) != 0;
		s.priority = in.readLong();
		int m = in.read();
		s.addresses = new ServerInfo.Address[m];
		for (int j = 0; j < m; j++)
			s.addresses[j] = new ServerInfo.Address(text(in), in.readUInt16());
		s.address = m > 0 ? s.addresses[0] : null;
		return s;
	}

	/** GET_SERVER_STATUS: no body; the reply is u16 n, then n x {i64 id, u8 status}. */
	public ResultCode fetchServerStatus() throws Exception {
		Request r = new Request();
		ResultCode rc = call(CommandCode.GET_SERVER_STATUS, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		for (int i = 0; i < n; i++) {
			ServerInfo s = serverById(in.readLong());
			int status = in.read();
			if (s != null)
				s.status = status;
		}
		return rc;
	}

	public List<ServerInfo> getServers() {
		synchronized (servers) {
			return new ArrayList<ServerInfo>(servers);
		}
	}

	public List<ServerInfo> getServerList() {
		return getServers();
	}

	public List<ServerInfo> getServerInfos() {
		return getServers();
	}

	ServerInfo serverById(long id) {
		synchronized (servers) {
			for (ServerInfo s : servers)
				if (s.id == id)
					return s;
		}
		return null;
	}

	/** The server with that id; for any other id (a group's) the first selected server. */
	public ServerInfo getServer(long id) {
		ServerInfo s = serverById(id);
		if (s != null)
			return s;
		List<ServerInfo> sel = selectedServers();
		return sel.isEmpty() ? null : sel.get(0);
	}

	List<ServerInfo> selectedServers() {
		List<ServerInfo> sel = new ArrayList<ServerInfo>();
		synchronized (servers) {
			for (ServerInfo s : servers)
				if (s.selected)
					sel.add(s);
		}
		return sel;
	}

	/**
	 * Measures the TCP connect time to the server's first address (delay, ms; Long.MAX_VALUE when
	 * down, so that ServerSelector, which keeps the two smallest delays, passes it over).
	 */
	public void pingServer(ServerInfo s) {
		ServerInfo.Address a = s.getAddress();
		if (a == null) {
			s.delay = Long.MAX_VALUE;
			return;
		}
		long t = System.currentTimeMillis();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(a.host, a.port), 3000);
			s.delay = System.currentTimeMillis() - t;
		} catch (IOException e) {
			s.delay = Long.MAX_VALUE;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** GET_DATA_SERVER_STATE on the server itself: its status and last-seen time. */
	public ResultCode syncServerTime(ServerInfo s) {
		FileClient c = fileClient(s);
		if (c == null)
			return ResultCode.CONNECT_FAILED;
		try {
			StatusPacket p = new StatusPacket(userId);
			ResultCode rc = c.getDataServerState(p);
			if (rc == ResultCode.SUCCESS)
				s.status = p.getState();
			return rc;
		} catch (Exception e) {
			e.printStackTrace();
			return ResultCode.NETWORK_ERROR;
		}
	}

	/** SELECT_SERVERS: u16 n, then n x i64 server id; these hold the user's parts from now on. */
	public ResultCode selectServers(List<ServerInfo> chosen) throws Exception {
		Request r = new Request().u16(chosen.size());
		for (ServerInfo s : chosen)
			r.i64(s.id);
		ResultCode rc = call(CommandCode.SELECT_SERVERS, r);
		if (rc == ResultCode.SUCCESS) {
			synchronized (servers) {
				for (ServerInfo s : servers) {
					s.selected = false;
					for (ServerInfo c : chosen)
						if (c.id == s.id)
							s.selected = true;
				}
				// a private cloud found by its id (FIND_SERVER) is listed from now on
				for (ServerInfo c : chosen)
					if (serverById(c.id) == null) {
						c.selected = true;
						servers.add(c);
					}
			}
		}
		return rc;
	}

	public ResultCode saveSelectedServers(List<ServerInfo> chosen) throws Exception {
		return selectServers(chosen);
	}

	/** Loads the servers and selects those whose ids (as text) are in the set. */
	public ResultCode loadUserInfo(Set<String> serverIds) throws Exception {
		ResultCode rc = fetchServerList();
		if (rc != ResultCode.SUCCESS || serverIds == null)
			return rc;
		synchronized (servers) {
			for (ServerInfo s : servers)
				s.selected = serverIds.contains(String.valueOf(s.id));
		}
		return rc;
	}

	/**
	 * The user's parts: one per selected server, with the server's id as part id (and as size,
	 * the value CREATE_GROUP_FILE carries as the part's id).
	 */
	public FilePart[] getFileParts() {
		List<ServerInfo> sel = selectedServers();
		FilePart[] parts = new FilePart[sel.size()];
		for (int i = 0; i < parts.length; i++)
			parts[i] = new FilePart(sel.get(i), sel.get(i).id);
		return parts;
	}

	public FilePart[] getDefaultParts() {
		return getFileParts();
	}

	public FilePart[] listItems() {
		return getFileParts();
	}

	public FilePart[] loadFiles() {
		return getFileParts();
	}

	public FilePart[] getBackupItems() {
		return getFileParts();
	}

	/** The part on the server with that id (null when the server is unknown). */
	public FilePart getFilePart(long partId) {
		ServerInfo s = serverById(partId);
		return s == null ? null : new FilePart(s, s.id);
	}

	public FilePart getFilePart(Long partId) {
		return partId == null ? null : getFilePart(partId.longValue());
	}

	public FilePart getPart(Long partId) {
		return getFilePart(partId);
	}

	/** The parts a group file is spread over. */
	public List<FilePart> getParts(long groupId) {
		List<FilePart> list = new ArrayList<FilePart>();
		for (FilePart p : getFileParts())
			list.add(p);
		return list;
	}

	/** The number of uploads waiting. */
	public long getPendingSize() {
		return UILApplication.pendingTasks.size();
	}

	/**
	 * The FileClient of a data server, logged in there (VER_LOGIN with ContactPacket(account,
	 * nickname, email)) under the main session's token and key; null when it cannot connect.
	 */
	synchronized FileClient fileClient(ServerInfo s) {
		if (s == null)
			return null;
		FileClient c = fileClients.get(s.id);
		if (c != null && c.sessionToken == sessionToken && c.loggedIn)
			return c;
		try {
			c = new FileClient(this, s);
			if (c.verifyLogin(new ContactPacket(loginName, nickname, email)) != ResultCode.SUCCESS)
				return null;
			fileClients.put(s.id, c);
			return c;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	ResultCode channel(ServerInfo s) {
		return fileClient(s) != null ? ResultCode.SUCCESS : ResultCode.CONNECT_FAILED;
	}

	public ResultCode createFile(FilePart part) {
		return channel(part.server);
	}

	public ResultCode createChannel(FilePart part) {
		return channel(part.server);
	}

	public ResultCode createFile(FileBlock block) {
		return channel(block.server);
	}

	public ResultCode connectBlock(FileBlock block) {
		return channel(block.server);
	}

	public synchronized FileClient getClient(long serverId) {
		return fileClients.get(serverId);
	}

	public FileClient getFileClient(long serverId) {
		return getClient(serverId);
	}

	public synchronized List<FileClient> getFileClients() {
		return new ArrayList<FileClient>(fileClients.values());
	}

	/** The data-server clients a group file is read with (created on demand). */
	public List<FileClient> getClientList(long groupFileId) {
		return getFileClients();
	}

	/** The FileClient of the data server at that address. */
	public synchronized FileClient blockServer(ServerInfo.Address address) {
		for (FileClient c : fileClients.values()) {
			ServerInfo.Address a = c.serverInfo == null ? null : c.serverInfo.getAddress();
			if (a != null && address != null && a.host.equals(address.host) && a.port == address.port)
				return c;
		}
		return null;
	}

	// ////////////////////// Transfers //////////////////////////

	public synchronized UploadManager getTransferManager() {
		if (transferManager == null)
			transferManager = new UploadManager(this);
		return transferManager;
	}

	public UploadManager getRootGroup() {
		return getTransferManager();
	}

	public UploadManager getCurrentGroup() {
		return getTransferManager();
	}

	public UploadManager getDownloader() {
		return getTransferManager();
	}

	public UploadManager getConnection() {
		return getTransferManager();
	}

	// ////////////////////// Spaces //////////////////////////

	/**
	 * LIST_SUBFOLDERS: u8+kind, i64 folderId (0 = the root); the reply is u16 n, then
	 * n x {i64 id, i64 parentId, i64 time (ms), u8 plain name length, u8 m + encrypted name}.
	 */
	public ResultCode listFolders(String kind, long folderId, List<FileEntry2> out) throws Exception {
		Request r = new Request().str(kind).i64(folderId);
		ResultCode rc = call(CommandCode.LIST_SUBFOLDERS, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		for (int i = 0; i < n; i++) {
			FileEntry2 f = new FileEntry2(this);
			f.id = in.readLong();
			f.parentId = in.readLong();
			f.date = new Date(in.readLong());
			int plain = in.read();
			byte[] enc = in.readBytes(in.read());
			f.name = enc == null ? "" : new String(decrypt(enc, plain), "UTF-8");
			out.add(f);
		}
		return rc;
	}

	/** GET_USED_SPACE (the account's own space) into usedSpace and totalSpace. */
	public ResultCode querySpace() throws Exception {
		com.example.zerocloud.prot.message.UsedSpaceRequest t = new com.example.zerocloud.prot.message.UsedSpaceRequest();
		ResultCode rc = send(t);
		if (rc == ResultCode.SUCCESS) {
			usedSpace = t.usedSpace;
			totalSpace = t.totalSpace;
		}
		return rc;
	}

	/**
	 * GET_OFFERS: no body; the reply is u16 n, then n x {i64 space (bytes), u32 price (cents),
	 * u8 1 for the offer shown selected}. The offers are added to the list, the space in whole GB
	 * (the unit the offer's row shows it in).
	 */
	public ResultCode queryOffers(List<TimedValue> offers) throws Exception {
		Request r = new Request();
		ResultCode rc = call(CommandCode.GET_OFFERS, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		for (int i = 0; i < n; i++) {
			TimedValue v = new TimedValue();
			v.space = in.readLong() >> 30;
			v.price = in.readUInt32() / 100.0;
			v.selected = in.read() != 0;
			offers.add(v);
		}
		return rc;
	}

	// ////////////////////// Groups //////////////////////////

	static byte[] utf8(String s) throws IOException {
		return (s == null ? "" : s).getBytes("UTF-8");
	}

	/** GET_GROUPS: no body; the reply is u16 n, then n group records. */
	public ResultCode fetchGroups() throws Exception {
		Request r = new Request();
		ResultCode rc = call(CommandCode.GET_GROUPS, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		for (int i = 0; i < n; i++)
			list.add(readGroup(in));
		groups = list;
		return rc;
	}

	ResultCode groupRecord(CommandCode cmd, long groupId, GroupInfoHolder holder) throws Exception {
		Request r = new Request().i64(groupId);
		ResultCode rc = call(cmd, r);
		if (rc == ResultCode.SUCCESS && holder != null)
			holder.group = holder.groupInfo = readGroup(r.in());
		return rc;
	}

	/** GET_GROUP_INFO: i64 groupId; the reply is one group record. */
	public ResultCode fetchGroupInfo(long groupId, GroupInfoHolder holder) throws Exception {
		return groupRecord(CommandCode.GET_GROUP_INFO, groupId, holder);
	}

	public ResultCode fetchGroupDetail(long groupId, GroupInfoHolder holder) throws Exception {
		return groupRecord(CommandCode.GET_GROUP_INFO, groupId, holder);
	}

	/**
	 * CREATE_GROUP: u8+name, u16 len + intro, u8 GroupType ordinal, u8 MemberPermission ordinal,
	 * u8+question, u32 member limit, u16 n + member user ids (i64 each); the reply is i64 groupId.
	 * The group's key record is created right after.
	 */
	public ResultCode createGroup(GroupInfo g, List<Long> memberIds, int flags) throws Exception {
		Request r = new Request().str(g.name);
		byte[] intro = utf8(g.getDescription());
		r.u16(intro.length).bytes(intro).u8(g.getType() == null ? 0 : g.getType().ordinal())
				.u8(g.getJoinPermission() == null ? 0 : g.getJoinPermission().ordinal()).str(g.question)
				.i32(g.maxMemberCount == 0 ? flags : g.maxMemberCount);
		r.u16(memberIds == null ? 0 : memberIds.size());
		if (memberIds != null)
			for (Long id : memberIds)
				r.i64(id);
		ResultCode rc = call(CommandCode.CREATE_GROUP, r);
		if (rc == ResultCode.SUCCESS) {
			g.id = g.groupId = r.in().readLong();
			groupCipher(g.id);
		}
		return rc;
	}

	/**
	 * GET_GROUP_MEMBERS: i64 groupId; the reply is u16 n, then n x {i64 userId, u8+name,
	 * u8 MemberRole ordinal}. The group becomes the session's current group, which SET_MEMBER_ROLE
	 * and REMOVE_MEMBER act in.
	 */
	public ResultCode loadGroupMembers(long groupId) throws Exception {
		Request r = new Request().i64(groupId);
		ResultCode rc = call(CommandCode.GET_GROUP_MEMBERS, r);
		if (rc != ResultCode.SUCCESS)
			return rc;
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		List<GroupMember> list = new ArrayList<GroupMember>();
		for (int i = 0; i < n; i++) {
			GroupMember m = new GroupMember();
			m.userId = m.memberId = m.id = in.readLong();
			m.groupId = groupId;
			m.name = text(in);
			m.role = MemberRole.values()[in.read()];
			list.add(m);
		}
		members = groupMembers = currentMembers = list;
		return rc;
	}

	public ResultCode syncGroup(long groupId) throws Exception {
		return loadGroupMembers(groupId);
	}

	/** LEAVE_GROUP: i64 groupId (the creator's leaving dissolves the group). */
	public ResultCode leaveGroup(long groupId) throws Exception {
		return call(CommandCode.LEAVE_GROUP, new Request().i64(groupId));
	}

	/** TRANSFER_GROUP: i64 groupId, i64 the new creator's user id. */
	public ResultCode transferGroup(long groupId, long userId) throws Exception {
		return call(CommandCode.TRANSFER_GROUP, new Request().i64(groupId).i64(userId));
	}

	/** RENAME_GROUP_USER: i64 groupId, u8+the user's name in the group. */
	public ResultCode renameGroupUser(long groupId, String name) throws Exception {
		return call(CommandCode.RENAME_GROUP_USER, new Request().i64(groupId).str(name));
	}

	/**
	 * ANSWER_APPLY: i64 requestId (the IntoGroupApply message, 0 = by group and user), i64 groupId,
	 * i64 userId, u8 accept, u8+text.
	 */
	public ResultCode answerApplication(long groupId, long userId, String text, boolean accept) throws Exception {
		return call(CommandCode.ANSWER_APPLY, new Request().i64(0L).i64(groupId).i64(userId).u8(accept ? 1 : 0).str(text));
	}

	/** Accepts the application with that request id. */
	public ResultCode respondApply(long userId, long requestId) throws Exception {
		return call(CommandCode.ANSWER_APPLY, new Request().i64(requestId).i64(0L).i64(userId).u8(1).str(""));
	}

	/** APPLY_GROUP: i64 groupId, u8+answer (to the group's question). */
	public ResultCode applyGroup(long groupId, String answer) throws Exception {
		return call(CommandCode.APPLY_GROUP, new Request().i64(groupId).str(answer));
	}

	ResultCode updateGroup(long groupId, int field, Request value) throws Exception {
		Request r = new Request().i64(groupId).u8(field);
		r.bytes(value.serialize());
		return call(CommandCode.UPDATE_GROUP, r);
	}

	static Request text16(String s) throws IOException {
		byte[] b = utf8(s);
		return new Request().u16(b.length).bytes(b);
	}

	/**
	 * UPDATE_GROUP: i64 groupId, u8 field, then the value: 0 name, 1 intro, 2 notice (u16 len +
	 * UTF-8 each), 3 type (u8 GroupType ordinal), 4 join permission (u8 MemberPermission ordinal,
	 * u8+question).
	 */
	public ResultCode updateGroupName(long groupId, String name) throws Exception {
		return updateGroup(groupId, 0, text16(name));
	}

	public ResultCode updateGroupIntro(long groupId, String intro) throws Exception {
		return updateGroup(groupId, 1, text16(intro));
	}

	public ResultCode updateGroupField(long groupId, String notice) throws Exception {
		return updateGroup(groupId, 2, text16(notice));
	}

	public ResultCode updateGroupEnum(long groupId, GroupType type) throws Exception {
		return updateGroup(groupId, 3, new Request().u8(type.ordinal()));
	}

	public ResultCode updateGroupSetting(long groupId, MemberPermission permission, String question) throws Exception {
		return updateGroup(groupId, 4, new Request().u8(permission.ordinal()).str(question));
	}

	/** The name of a group of the last GET_GROUPS ("" when unknown). */
	public String groupName(long groupId) {
		if (groups != null)
			for (GroupInfo g : groups)
				if (g.id == groupId)
					return g.name;
		return "";
	}

	public long getSyncTimestamp() {
		return syncTimestamp;
	}

	/**
	 * GET_CHAT: i64 groupId, i64 from (ms), i64 to (ms, 0 = now), i64 offset, i64 count,
	 * u8 MessageFields ordinal, u8 descending. The reply is u16 n, then n x {i64 messageId,
	 * i64 senderId, u8+senderName, i64 time (ms), i64 keyId, u8+contentType, u32 plain length,
	 * u32 m + content encrypted with the group key}. The messages are stored in the chat database
	 * (content encrypted with the file key) and pageDate moves to the oldest one.
	 */
	public ResultCode queryMessages(long groupId, long from, Date to, Date pageDate, long offset, long count,
			MessageFields order, boolean descending) {
		try {
			long end = to == null ? 0L : to.getTime();
			if (pageDate != null && pageDate.getTime() != Long.MAX_VALUE && (end == 0 || pageDate.getTime() < end))
				end = pageDate.getTime();
			Request r = new Request().i64(groupId).i64(from).i64(end).i64(offset).i64(count)
					.u8(order == null ? 0 : order.ordinal()).u8(descending ? 1 : 0);
			ResultCode rc = call(CommandCode.GET_CHAT, r);
			if (rc != ResultCode.SUCCESS)
				return rc;
			LittleEndianInputStream in = r.in();
			int n = in.readUInt16();
			for (int i = 0; i < n; i++) {
				long messageId = in.readLong();
				long senderId = in.readLong();
				String senderName = text(in);
				Date time = new Date(in.readLong());
				long keyId = in.readLong();
				text(in);
				int plain = (int) in.readUInt32();
				byte[] enc = in.readBytes((int) in.readUInt32());
				byte[] content = enc == null ? new byte[0] : head(groupCipher(groupId).decrypt(enc), plain);
				if (!kept(messageId))
					ChatDatabase.insertGroupMessage(new FileInfo(userId, senderName, groupName(groupId), groupId,
							MessageType.GroupMessage, time, encrypt(content), content.length, null, 0, 0L, messageId, senderId, 0, 0));
				if (pageDate != null && time.getTime() < pageDate.getTime())
					pageDate.setTime(time.getTime());
				syncTimestamp = Math.max(syncTimestamp, time.getTime());
			}
			return rc;
		} catch (Exception e) {
			e.printStackTrace();
			return ResultCode.ERROR;
		}
	}

	/**
	 * GET_GROUP_FILES: i64 groupId, i64 uploader filter (0 = all), i64 from (ms), i64 to (ms,
	 * 0 = now), i64 offset, i64 count, u8 MessageFields ordinal, u8 descending. The reply is u16 n,
	 * then n x {i64 fileId, i64 uploaderId, u8+uploaderName, i64 time (ms), u8 type, u8 plain name
	 * length, u8 m + encrypted name, u32 plain info length, u32 k + encrypted info} (group key).
	 */
	List<GroupFile> groupFiles(long groupId, long uploader, long from, long to, long offset, long count,
			MessageFields order, boolean descending) throws Exception {
		Request r = new Request().i64(groupId).i64(uploader).i64(from).i64(to).i64(offset).i64(count)
				.u8(order == null ? 0 : order.ordinal()).u8(descending ? 1 : 0);
		ResultCode rc = call(CommandCode.GET_GROUP_FILES, r);
		if (rc != ResultCode.SUCCESS)
			throw new IOException("GET_GROUP_FILES: " + rc);
		LittleEndianInputStream in = r.in();
		int n = in.readUInt16();
		CipherKey key = groupCipher(groupId);
		List<GroupFile> list = new ArrayList<GroupFile>();
		for (int i = 0; i < n; i++) {
			GroupFile f = new GroupFile();
			f.groupId = f.folderId = groupId;
			f.id = f.fileId = in.readLong();
			f.uploaderId = f.userId = f.ownerId = in.readLong();
			f.uploader = f.sharer = text(in);
			f.date = f.time = f.modified = f.uploadTime = new Date(in.readLong());
			f.type = in.read();
			int nameLength = in.read();
			byte[] name = in.readBytes(in.read());
			int infoLength = (int) in.readUInt32();
			byte[] info = in.readBytes((int) in.readUInt32());
			f.name = f.fileName = name == null ? "" : new String(head(key.decrypt(name), nameLength), "UTF-8");
			if (info != null)
				fillGroupFile(f, head(key.decrypt(info), infoLength));
			list.add(f);
		}
		return list;
	}

	/** Loads a page of the group's files into loadedFiles; lastLoadDate moves to the oldest. */
	public ResultCode loadGroupFiles(long groupId, long from, Date to, Date lastLoadDate, int offset, int count,
			MessageFields order, boolean descending) {
		try {
			long end = to == null ? 0L : to.getTime();
			if (lastLoadDate != null && lastLoadDate.getTime() != Long.MAX_VALUE && (end == 0 || lastLoadDate.getTime() < end))
				end = lastLoadDate.getTime();
			List<GroupFile> list = groupFiles(groupId, 0L, from, end, offset, count, order, descending);
			for (GroupFile f : list)
				if (lastLoadDate != null && f.date.getTime() < lastLoadDate.getTime())
					lastLoadDate.setTime(f.date.getTime());
			loadedFiles = list;
			return ResultCode.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return ResultCode.ERROR;
		}
	}

	/**
	 * The group's files newest first, count at a time: those with ids below lastId (Long.MAX_VALUE:
	 * from the newest); userId is the user asking.
	 */
	public List<GroupFile> queryGroupFiles(long userId, long groupId, long lastId, int count) throws Exception {
		List<GroupFile> page = new ArrayList<GroupFile>();
		for (GroupFile f : groupFiles(groupId, 0L, 0L, 0L, 0L, 0L, MessageFields.fileOrder, true))
			if (f.id < lastId && page.size() < count)
				page.add(f);
		return page;
	}

	public List<GroupFile> getGroupFiles(long userId, long groupId, long lastId, int count) throws Exception {
		return queryGroupFiles(userId, groupId, lastId, count);
	}

	/**
	 * Deletes a group file in a transaction: DELETE_GROUP_FILE on each part's data server
	 * (RectanglePacket: groupId, fileId, serverId, handle, transaction id), then
	 * DELETE_GROUP_FILE_RECORD (i64 groupId, i64 fileId, i64 transaction id), then the commit.
	 */
	public ResultCode deleteGroupFile(GroupFile file, long groupId) throws Exception {
		com.example.zerocloud.prot.message.CounterPacket begin = new com.example.zerocloud.prot.message.CounterPacket(1L);
		ResultCode rc = send(begin);
		if (rc != ResultCode.SUCCESS)
			return rc;
		long tx = begin.reply;
		try {
			if (file.blocks != null) {
				for (FileBlock b : file.blocks) {
					FileClient c = fileClient(b.server);
					if (c == null)
						return rc = ResultCode.CONNECT_FAILED;
					rc = c.deleteGroupFile(new com.example.zerocloud.prot.message.RectanglePacket(groupId, file.fileId, b.serverId, b.fileId, tx));
					if (rc != ResultCode.SUCCESS)
						return rc;
				}
			}
			rc = call(CommandCode.DELETE_GROUP_FILE_RECORD, new Request().i64(groupId).i64(file.fileId).i64(tx));
			if (rc != ResultCode.SUCCESS)
				return rc;
			return rc = send(new com.example.zerocloud.prot.message.OffsetPacket(tx));
		} finally {
			if (rc != ResultCode.SUCCESS)
				send(new com.example.zerocloud.prot.message.CancelTransactionRequest(tx));
		}
	}

	/** The chat message for a GroupUpLoadFile push. */
	public ChatMessage buildMessage(GroupUploadFileMessage m) throws Exception {
		GroupFile f = m.getGroupFile();
		if (f == null) {
			f = decryptGroupData(m.groupId, m.data, m.dataLength);
			m.setGroupFile(f);
		}
		ChatMessage c = new ChatMessage();
		c.setMessageType(MessageType.GroupUpLoadFile);
		c.setMessageId(m.messageId);
		c.setGroupId(m.groupId);
		c.setUserId(m.senderId != 0 ? m.senderId : m.userId);
		c.setUserName(m.userName);
		c.setTime(m.time);
		c.setFile(f);
		return c;
	}

	/**
	 * Called for each pushed message before it is dispatched: the message is kept in the chat
	 * database for this user; returns whether the message is new to the user (it then counts as
	 * unread).
	 */
	public boolean handleMessage(GroupMessage m) {
		if (m.time != null)
			syncTimestamp = Math.max(syncTimestamp, m.time.getTime());
		try {
			keepMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m.getReadState() == 0;
	}

	/** Whether the chat history already holds this user's copy of the message. */
	boolean kept(long messageId) {
		SQLiteDatabase db = UILApplication.database.openDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("select 1 from GPgroupMessage where userId = ? and messageId = ?",
					new String[] { String.valueOf(userId), String.valueOf(messageId) });
			return c.moveToFirst();
		} finally {
			if (c != null)
				c.close();
			UILApplication.database.closeDatabase();
		}
	}

	/**
	 * Chat text and group files go to the chat history (GPgroupMessage, content under the file key),
	 * the others and the group files to the group messages (GPmessage: userId is this user,
	 * userName and messageUserId the user the message is about).
	 */
	void keepMessage(GroupMessage m) throws Exception {
		if (m.type == MessageType.GroupMessage) {
			if (kept(m.messageId))
				return;
			byte[] content = head(groupCipher(m.groupId).decrypt(((GroupChatMessage) m).content), m.dataLength);
			ChatDatabase.insertGroupMessage(new FileInfo(userId, m.userName, m.groupName, m.groupId, m.type, m.time,
					encrypt(content), content.length, null, 0, 0L, m.messageId, m.senderId, 0, 0));
			return;
		}
		if (m.type == MessageType.GroupUpLoadFile) {
			// i64 fileId, i64 uploaderId, i64 time, u8 name length, u8 n + name, u32 info length,
			// u32 k + info (group key)
			LittleEndianInputStream in = new LittleEndianInputStream(new java.io.ByteArrayInputStream(head(m.data, m.dataLength)));
			long fileId = in.readLong();
			long uploaderId = in.readLong();
			in.readLong();
			int nameLength = in.read();
			byte[] name = in.readBytes(in.read());
			int infoLength = (int) in.readUInt32();
			byte[] info = in.readBytes((int) in.readUInt32());
			CipherKey key = groupCipher(m.groupId);
			ChatDatabase.insertGroupMessage(new FileInfo(userId, m.userName, m.groupName, m.groupId, m.type, m.time,
					encrypt(head(key.decrypt(info), infoLength)), infoLength, encrypt(head(key.decrypt(name), nameLength)),
					nameLength, fileId, m.messageId, uploaderId, 0, 0));
		}
		UILApplication.database.insertMessage(new FileInfo(m.title, userId, m.userName, m.groupName, m.groupId, m.type,
				m.time, m.data, m.dataLength, m.messageId, m.userId, 0));
	}
}
