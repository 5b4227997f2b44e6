/*
 * Keeps the app's local chat and file state in one SQLite database: user keys and contacts, group
 * keys, times, unread counts and head images, system and group messages, group and downloaded file
 * records, encrypted thumbnails, and uploads waiting to be retried. The data methods share one
 * pattern: openDatabase() raises a shared reference count and returns the writable handle, the
 * method runs its SQL, and closeDatabase() lowers the count, closing the handle only when it
 * reaches zero. Because of that counter, one method can call another (resetGroupFiles and
 * updateGroupUnreadCount do) without closing the handle under its caller. SQLiteOpenHelper runs
 * onCreate or the stepwise onUpgrade when getWritableDatabase() first opens the file. Some
 * head-image reads also leave their bytes and timestamp in fields that getUserHeadTime and
 * getGroupHeadTime report afterwards.
 */
package com.example.zerocloud.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Chunk;
import com.example.zerocloud.data.ShareItem;
import com.example.zerocloud.data.TransferTask;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.model.GroupKey;
import com.example.zerocloud.prot.message.GroupMessage;
import com.example.zerocloud.prot.notify.FileInfo;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.PhoneUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created shared instance is handed out by getInstance, but the constructors stay public,
 * so each ChatDatabase object built directly keeps its own handle and its own open counter.
 */
public class ChatDatabase extends SQLiteOpenHelper {
	Context context;
	SQLiteDatabase database;

	/**
	 * Number of callers currently inside an openDatabase/closeDatabase pair on this object;
	 * database is opened when it goes from 0 to 1 and closed when it returns to 0.
	 */
	int openCount = 0;
	int sessionCount = 0;

	// 当前数据库版本
	private static final int CURRENT_VERSION = 6;

	// 版本4表名
	private static final String NETFILE_VERSION_4 = "GPnetFile";
	/**
	 * Name the version-4 migration moves the old local file table to while the new layout is
	 * created; the migration drops it again before it finishes.
	 */
	private static final String NETFILE_TMPTABLE_VERSION_4 = "GPnetFileTemp";

	// 版本6增加表名
	private static final String USER_VERSION_6 = "GPuser";
	/**
	 * Holds the same string as the version-4 temporary name; that works because
	 * migrateNetFileTable drops its temporary table before migrateUserTable renames the user table
	 * to that name.
	 */
	private static final String USER_TMPTABLE_VERSION_6 = "GPnetFileTemp";

	/**
	 * Set once by getInstance and then returned on every later call.
	 */
	private static ChatDatabase instance;

	/**
	 * Fixes the file name and the schema version at CURRENT_VERSION, so SQLiteOpenHelper compares
	 * the stored version against 6 when the database is first opened.
	 */
	public ChatDatabase(Context context) {
		this(context, "yinsi.db", null, CURRENT_VERSION);
		this.context = context;
	}

	/**
	 * Lets a caller pick another file name, cursor factory or version; the helper's version check
	 * and migrations then run against that version.
	 */
	public ChatDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	// 创建所有表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 所有主体信息的表包括个人，群组和好友
		createUserTable(db);
		// 所有的消息记录表
		createMessageTable(db);
		// 群文件表
		createGroupFileTable(db);
		// 群信息表
		createGroupTable(db);

		// 所有的群成员头像+信息表
		createGroupMemberTable(db);

		// 所有的密钥表
		createGroupKeyTable(db);

		// 所有的群消息记录表
		createGroupMessageTable(db);
		// 本地文件表
		createNetFileTable(db);

		// 所有文件的缩略图
		createThumbnailTable(db);

		// 待上传的文件
		createFailedFileTable(db);
	}

	// 更新[oldVersion+1, newVersion]之间的所有版本
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Steps run only when the stored version is older; e.g. oldVersion 3 and newVersion 6 run
		// the steps for 4, 5 and 6 in that order, while oldVersion 5 runs only the step for 6.
		if (oldVersion < newVersion) {
			Logger.logDebug("database", "当前版本:" + oldVersion + "--最新版本:"
					+ newVersion);

			// 逐版本升级
			for (int nextVersion = (oldVersion + 1); nextVersion <= newVersion; nextVersion++) {
				Logger.logDebug("database", "下一版本-" + nextVersion);
				// Each target version maps to one migration; target versions below 4 have no step
				// here, because onCreate already builds every table in its current layout.
				if (nextVersion == 4) {
					migrateNetFileTable(database);
				} else if (nextVersion == 5) {
					migrateToVersion5(database);
				} else if (nextVersion == 6) {
					migrateUserTable(database);
				}
			}
		}
	}

	// 根据版本升级情况 迁移在特定版本中结构发生变化的表
	// 该表在v4中增加字段
	private void migrateNetFileTable(SQLiteDatabase database) {
		// SQLite here is changed by copying: the old table is renamed, createNetFileTable builds
		// the current layout under the original name (free again, so IF NOT EXISTS does create
		// it), and rows are copied across.
		String alter = "alter table " + NETFILE_VERSION_4 + " rename to "
				+ NETFILE_TMPTABLE_VERSION_4;
		database.execSQL(alter);

		createNetFileTable(database);

		// The insert lists no columns, so values fill the new table by position: each old row plus
		// four empty strings must give exactly the eight columns of the current GPnetFile layout,
		// or the statement fails.
		String values = "insert into " + NETFILE_VERSION_4
				+ " select *,'','','','' from " + NETFILE_TMPTABLE_VERSION_4;
		database.execSQL(values);

		// The temporary copy is dropped before the thumbnail table is added, which databases
		// created before version 4 lack.
		String drop = "drop table " + NETFILE_TMPTABLE_VERSION_4;
		database.execSQL(drop);

		// 补充缩略图表
		createThumbnailTable(database);
		Logger.logDebug("database", "升级4完成");
	}

	// 根据版本升级情况 迁移在特定版本中结构发生变化的表
	// 该表在v5中增加表失败待上传文件表
	private void migrateToVersion5(SQLiteDatabase database) {
		// Version 5 only adds the retry table for uploads that failed; no existing data is moved.
		createFailedFileTable(database);
		Logger.logDebug("database", "升级5完成");
	}

	// 根据版本升级情况 迁移在特定版本中结构发生变化的表
	// 该表在v6中增加个人公钥
	private void migrateUserTable(SQLiteDatabase db) {
		// Same rename, create and copy sequence as the version-4 step, this time for the user
		// table.
		String alterSql = "alter table " + USER_VERSION_6 + " rename to "
				+ USER_TMPTABLE_VERSION_6;
		db.execSQL(alterSql);
		createUserTable(db);
		
		// Copy by position: the old columns fill the new table's columns in order and the single
		// appended empty string lands in the last column, userPhone.
		String sql = "insert into " + USER_VERSION_6 + " select *,'' from " + USER_TMPTABLE_VERSION_6;
		db.execSQL(sql);
		
		String drop = "drop table " + USER_TMPTABLE_VERSION_6; 
		db.execSQL(drop);
		Logger.logDebug("database", "升级6完成");
	}

	private void createUserTable(SQLiteDatabase db) {
		// userId is the primary key, so a second insert for the same user is refused and callers
		// need the update methods for existing rows.
		String create = "CREATE TABLE IF NOT EXISTS [" + USER_VERSION_6 +
				"] ([userId] INTEGER  NULL PRIMARY KEY," +
				"[userEmail] TEXT   NULL," +
				"[userPrivateKeyLen] INTEGER   NULL," +
				"[userPrivateKey] BLOB   NULL," +
				"[userPublicKey] BLOB   NULL," +
				"[userPublicKeyLen] INTEGER   NULL," +
		   		"[userPhone] INTEGER  NULL);";
		db.execSQL(create);
		Logger.logDebug("database", "table-用户表ok");
	}

	private void createGroupTable(SQLiteDatabase database) {
		// One row per group keyed by groupId; times, unread count and head image all live in that
		// row, so insert methods fail for a group that already has a row and update methods change
		// nothing for one that has none.
		String create = "CREATE TABLE IF NOT EXISTS  [GPgroup] ([groupId] INTEGER  NULL PRIMARY KEY,[latestTime] INTEGER  NULL,"
				+ "[groupMsglatestTime] INTEGER  NULL,[groupUnreadMsgCount] INTEGER  NULL,[groupHeadImage] BLOB  NULL,"
				+ "[groupHeadImageTime] INTEGER  NULL);";
		database.execSQL(create);
		Logger.logDebug("database", "table-群信息表ok");
	}

	private void createGroupMemberTable(SQLiteDatabase database) {
		// userId is not unique here; several head rows can exist for one user, and the readers
		// below keep whichever row the cursor returns last.
		String create = "CREATE TABLE IF NOT EXISTS  [GPuserHead] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL ,[userEmail] TEXT  NULL ,[gpUserTime] INTEGER  NULL,"
				+ "[gpUserHead] BLOB  NULL,"
				+ "[gpUserHeadTimeBig] INTEGER  NULL,[gpUserHeadBig] BLOB  NULL,"
				+ "[gpUserHeadTimeMid] INTEGER  NULL,[gpUserHeadMid] BLOB  NULL,"
				+ "[gpUserHeadTimeSmall] INTEGER  NULL,[gpUserHeadSmall] BLOB  NULL);";

		database.execSQL(create);
		Logger.logDebug("database", "table-群成员表ok");
	}

	private void createMessageTable(SQLiteDatabase database) {
		// System message records; messageTitle exists only in this table, not in the group message
		// table.
		String create = "CREATE TABLE IF NOT EXISTS  [GPmessage] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL," + "[userName] BLOB  NULL,"
				+ "[messageTitle] BLOB  NULL," + "[groupId] INTEGER  NULL,"
				+ "[groupName] BLOB  NULL,"
				+ "[messageType] INTEGER   NULL,"
				+ "[messageTime] INTEGER  NULL,"
				+ "[messageId] INTEGER   NULL,"
				+ "[messageUserId] INTEGER   NULL,"
				+ "[messageNeedDeal] INTEGER  NULL,"
				+ "[messageDataLen] INTEGER  NULL,"
				+ "[messageData] BLOB  NULL" + ");";
		database.execSQL(create);
		Logger.logDebug("database", "table-系统消息表ok");

	}

	private void createGroupFileTable(SQLiteDatabase database) {
		// Has an autoincrement id instead of a key on groupFileId, so the same group file can be
		// inserted more than once.
		String create = "CREATE TABLE IF NOT EXISTS  [GPgroupFile] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL,"
				+ "[groupId] INTEGER  NULL,"
				+ "[groupFileId] INTEGER  NULL,"
				+ "[groupFileHasDown] INTEGER  NULL,"
				+ "[groupFileUploaderId] INTEGER  NULL,"
				+ "[groupFileCreateTime] INTEGER   NULL,"
				+ "[groupFileNameLen] INTEGER  NULL,"
				+ "[groupFileName] BLOB  NULL,"
				+ "[groupFileContentLen] INTEGER  NULL,"
				+ "[groupFileContent] BLOB  NULL" + ");";
		database.execSQL(create);
		Logger.logDebug("database", "table-群文件表ok");

	}

	private void createThumbnailTable(SQLiteDatabase database) {
		// Keyed by its own autoincrement id; lookups go by GPnetFileId and the columns reuse the
		// local file table's names.
		String create = "CREATE TABLE IF NOT EXISTS  [GPthumbnail] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL," + "[groupId] INTEGER  NULL,"
				+ "[GPnetFileId] INTEGER  NULL,"
				+ "[GPnetFilePreEnFileLength] INTEGER  NULL,"
				+ "[GPnetFileEncryptData] BLOB  NULL" + ");";
		database.execSQL(create);

		Logger.logDebug("database", "table-缩略图表ok");

	}

	private void createNetFileTable(SQLiteDatabase database) {
		// GPnetFileId is the caller-supplied primary key, so at most one row per file id exists.
		String create = "CREATE TABLE IF NOT EXISTS  [GPnetFile] ([GPnetFileId] INTEGER  NULL PRIMARY KEY,"
				+ "[userId] INTEGER  NULL," + "[groupId] INTEGER  NULL,"
				+ "[GPnetFilePath] TEXT  NULL,"
				+ "[GPnetFileLength] INTEGER  NULL,"
				+ "[GPnetFileSafeState] INTEGER  NULL,"
				+ "[GPnetFilePreEnFileLength] INTEGER  NULL,"
				+ "[GPnetFileEncryptData] BLOB  NULL" + ");";
		database.execSQL(create);
		Logger.logDebug("database", "table-下载文件表ok");

	}
	private void createGroupKeyTable(SQLiteDatabase database) {
		// No uniqueness on (userId, groupId); repeated inserts for a pair add rows.
		String create = "CREATE TABLE IF NOT EXISTS  [GPusreGroupKey] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL,"
				+ "[groupId] INTEGER  NULL,"
				+ "[groupPublicKey] BLOB  NULL,"
				+ "[groupPublicKeyLen] INTEGER  NULL,"
				+ "[groupPrivateKeyLen] INTEGER  NULL,"
				+ "[groupPrivateKey] BLOB  NULL);";
		database.execSQL(create);
		Logger.logDebug("database", "table-群秘钥表ok");

	}
	private void createGroupMessageTable(SQLiteDatabase database) {
		// id is an integer primary key without AUTOINCREMENT, so SQLite assigns it when an insert
		// leaves it out.
		String create = "CREATE TABLE IF NOT EXISTS  [GPgroupMessage] ([id] INTEGER NOT NULL PRIMARY KEY,"
				+ "[userId] INTEGER  NULL,"
				+ "[userName] BLOB  NULL,"
				+ "[groupId] INTEGER  NULL,"
				+ "[groupName] INTEGER  NULL,"
				+ "[messageId] INTEGER   NULL,"
				+ "[messageType] INTEGER   NULL,"
				+ "[messageTime] INTEGER  NULL,"
				+ "[messageUserId] INTEGER  NULL,"
				+ "[messageDisplayTime] INTEGER  NULL,"
				+ "[groupFileId] INTEGER  NULL,"
				+ "[groupFileName] INTEGER  NULL,"
				+ "[groupFileNameLen] INTEGER  NULL,"
				+ "[groupFileHasDown] INTEGER   NULL,"
				+ "[messageDataLen] INTEGER  NULL,"
				+ "[messageData] BLOB  NULL" + ");";
		database.execSQL(create);
		Logger.logDebug("database", "table-群消息表ok");

	}
	/**
	 * 查询用户公钥
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public byte[] getUserPublicKey(long userId) throws Exception {
		// Returns null when the user has no row or the stored key is null; if several rows
		// matched, the last one's blob would win.
		SQLiteDatabase database = openDatabase();
		byte[] publicKey = null;
		//sql语句
		String sql = "select userPublicKey from " + USER_VERSION_6 + " where userId=" + userId;
		Cursor cursor = null; 
		try {
			cursor = database.rawQuery(sql, null);
			int userPublicKey_index = cursor.getColumnIndex("userPublicKey");
			while (cursor.moveToNext()) {
				publicKey = cursor.getBlob(userPublicKey_index);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error is printed and then rethrown, so callers still see the failure while the
			// finally block balances the open count.
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		Logger.logDebug("database", "method--queryUserPubkey");
		return publicKey;
	}
	
	/**
	 * 更新用户公钥
	 * @param userId
	 * @param publicKey
	 * @param publicKeyLen
	 */
	public void updateUserPublicKey(long userId, byte[] publicKey, int publicKeyLen) {
		// Issues only an UPDATE, so nothing is written when no row exists for userId yet.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userPublicKey", publicKey);
		values.put("userPublicKeyLen", publicKeyLen);
		database.update(USER_VERSION_6, values, "userId=" + userId, null);
		closeDatabase();
	}
	
	/**
	 * 保存用户公钥
	 * @param userId
	 * @param publicKey
	 * @param publicKeyLen
	 */
	public void saveUserPublicKey(long userId, byte[] publicKey, int publicKeyLen) {
		// Also an UPDATE, not an insert; the user row must already exist, for example from
		// insertUserContact or insertUserPrivateKey.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userPublicKey", publicKey);
		values.put("userPublicKeyLen", publicKeyLen);

		database.update(USER_VERSION_6, values, "userId=" + userId, null);
		closeDatabase();
	}
	
	/**
	 * 获取用户本地秘钥
	 * 没有返回null
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public UserPrivateKey getUserPrivateKey(long userId) throws Exception {
		// Reads every column for the user but builds the result only from the private key and its
		// length; null means no row or no stored key.
		SQLiteDatabase database = openDatabase();
		//查询个人秘钥
		String sql = "select * from " + USER_VERSION_6 + " where userId=" + userId;
		Cursor cursor = null;
		UserPrivateKey userPrivateKey = null;
		try {
			cursor = database.rawQuery(sql, null);
			int userPrivateKey_index = cursor.getColumnIndex("userPrivateKey");
			int userPrivateKeyLen_index = cursor.getColumnIndex("userPrivateKeyLen");

			while (cursor.moveToNext()) {
				byte[] userkey = cursor.getBlob(userPrivateKey_index);
				int priLen = cursor.getInt(userPrivateKeyLen_index);
				// A row whose key blob is null leaves the result from an earlier row, or null,
				// unchanged.
				if (userkey != null) {
					userPrivateKey = new UserPrivateKey(userkey , priLen);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return userPrivateKey;
	}

	/**
	 * 保存个人私钥
	 * @param userId
	 * @param sPrivateKey
	 * @param privateKeyLen
	 */

	public void insertUserPrivateKey(long userId, byte[] sPrivateKey, int privateKeyLen) {
		// A plain insert: when a row for userId already exists the primary key refuses it and
		// SQLiteDatabase.insert returns -1, which is discarded here.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userPrivateKey", sPrivateKey);
		values.put("userPrivateKeyLen", privateKeyLen);
		// 数据库插入数据到table中
		database.insert(USER_VERSION_6, null, values);
		closeDatabase();
	}
	/**
	 * Returns the number of updated rows, so 0 tells the caller that no user row exists and
	 * insertUserPrivateKey is needed instead.
	 */
	public int updateUserPrivateKey(long userId, byte[] sPrivateKey, int privateKeyLen){
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userPrivateKey", sPrivateKey);
		values.put("userPrivateKeyLen", privateKeyLen);
		int i = database.update(USER_VERSION_6, values, "userId=" + userId, null);
		closeDatabase();
		return i;
	}
	/**
	 * 获取群组秘钥对
	 */
	public synchronized GroupKey getGroupKey(long groupId, long userId) throws Exception {
		// Synchronized on this object, the same lock openDatabase and closeDatabase use, so it
		// cannot interleave with them on another thread.
		SQLiteDatabase database = openDatabase();
		GroupKey group = null;
		String sql = "select * from GPusreGroupKey where groupId=" + groupId + " and userId = " + userId;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			int groupPublic_index = cursor.getColumnIndex("groupPublicKey");
			int groupPublicLen_index = cursor.getColumnIndex("groupPublicKeyLen");
			int groupPrivateKey_index = cursor.getColumnIndex("groupPrivateKey");
			int groupPrivateKeyLen_index = cursor.getColumnIndex("groupPrivateKeyLen");

			// A new GroupKey is built for each matching row, so with duplicate rows for the pair
			// the last one read is returned; no row gives null.
			while (cursor.moveToNext()) {
				group = new GroupKey();
				group.publicKey = cursor.getBlob(groupPublic_index);
				group.publicKeyLen = cursor.getInt(groupPublicLen_index);
				group.secretKey = cursor.getBlob(groupPrivateKey_index);
				group.secretKeyLen = cursor.getInt(groupPrivateKeyLen_index);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return group;
	}

	/**
	 * 添加群秘钥
	 * @param groupId
	 * @param userId
	 * @param groupKey
	 */
	
	public void insertGroupKey(long groupId, long userId, GroupKey groupKey) {
		// Copies the four key fields of groupKey into a new row; since the pair has no unique key,
		// calling it twice leaves two rows.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		values.put("userId", userId);
		values.put("groupPublicKey", groupKey.publicKey);
		values.put("groupPublicKeyLen", groupKey.publicKeyLen);
		values.put("groupPrivateKey", groupKey.secretKey);
		values.put("groupPrivateKeyLen", groupKey.secretKeyLen);
		// 数据库插入数据到table中
		database.insert("GPusreGroupKey", null, values);
		closeDatabase();
	}

	/**
	 * Removes every key row for the user and group pair, including duplicates.
	 */
	public void deleteGroupKey(long groupid, long userid) {
		SQLiteDatabase database = openDatabase();
		database.delete("GPusreGroupKey", "userId = " + userid
				+ " and groupId = " + groupid, null);
		closeDatabase();
	}
	
	/**
	 * 查询是否有此好友的信息
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public boolean hasUser(long userId) throws Exception {
		// True as soon as any row matches; the loop just walks the cursor to the end.
		SQLiteDatabase database = openDatabase();
		String sql = "select userId from " + USER_VERSION_6 + " where userId = " + userId;
		Cursor cursor = null;
		boolean has = false;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return has;
	}

	/**
	 * 查询是否有此好友的头像
	 * @param userId
	 * @return
	 * @throws Exception 
	 */
	public boolean hasUserHead(long userId) throws Exception {
		// Checks the head image table, not the user table, so a user can exist without a head row
		// and the reverse.
		SQLiteDatabase database = openDatabase();
		String sql = "select * from GPuserHead where userId = " + userId;
		Cursor cursor = null;
		boolean has = false;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return has;
	}

	/**
	 * 查询是否有此群
	 * @param groupId
	 * @return
	 * @throws Exception
	 */
	public boolean hasGroup(long groupId) throws Exception {
		// Used by updateGroupUnreadCount to choose between insert and update for the group's
		// single row.
		SQLiteDatabase database = openDatabase();
		String sql = "select groupId from GPgroup where groupId = " + groupId;
		Cursor cursor = null;
		boolean has = false;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return has;
	}
	
	/**
	 * 添加群最近聊天时间 
	 * @param groupId
	 * @param latestTime
	 * @param type 0:写入latestTime  1:写入groupMsglatestTime
	 */
	public void insertGroupTime(long groupId, long latestTime, int type) {
		// Any type other than 0 writes groupMsglatestTime; e.g. type 2 behaves like type 1.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		if(type == 0){
			values.put("latestTime", latestTime);
		}else{
			values.put("groupMsglatestTime", latestTime);
		}
		// Fails for a group that already has a row, because groupId is the primary key;
		// updateGroupTime is the path for existing groups.
		database.insert("GPgroup", null, values);
		closeDatabase();
	}
	
	/**
	 * 更新群最后聊天时间
	 * @param groupId
	 * @param latestTime
	 * @param type 0:更新latestTime  1:更新groupMsglatestTime
	 */
	public void updateGroupTime(long groupId, long latestTime, int type) {
		// Same type rule as insertGroupTime; groupId is rewritten with its own value.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		if(type == 0){
			values.put("latestTime", latestTime);
		}else{
			values.put("groupMsglatestTime", latestTime);
		}
		database.update("GPgroup", values, "groupId=" + groupId, null);
		closeDatabase();
	}
	
	/**
	 * 更新群文件表群文件是否下载的状态
	 * @param groupId
	 * @param groupFileId  
	 */
	public void updateGroupFileHasDown(long groupId,long groupFileId,int state) {
		// Matches on groupFileId alone, so every row with that file id is changed, and each one's
		// groupId is overwritten with the argument.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupId",groupId);
		values.put("groupFileId",groupFileId);
		values.put("groupFileHasDown", state);
		database.update("GPgroupFile", values, "groupFileId="+groupFileId, null);
		closeDatabase();
	}
	
	/**
	 * 更新群消息表群文件是否下载的状态 
	 * @param groupId
	 * @param groupFileId
	 * @param state
	 */
	public void updateGroupMessageFileHasDown(long groupId,long groupFileId,int state) {
		// Same column change as updateGroupFileHasDown but in the group message table, again
		// matched by groupFileId only.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupId",groupId);
		values.put("groupFileId",groupFileId);
		values.put("groupFileHasDown", state);
		database.update("GPgroupMessage", values, "groupFileId="+groupFileId, null);
		closeDatabase();
	}

	
	/**
	 * 添加下载文件
	 * @param file
	 */
	public void insertNetFile(TransferTask file){
		// The task's generic fields are mapped onto the table: start to userId, length to groupId,
		// position to the file id, url to the path, total to the file length, status to the safe
		// state, size to the pre-encryption length and data to the encrypted bytes.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("userId", file.getStart());
		values.put("groupId", file.getLength());
		values.put("GPnetFileId", file.getPosition());
		values.put("GPnetFilePath", file.getUrl());
		values.put("GPnetFileLength", file.getTotal());
		values.put("GPnetFileSafeState", file.getStatus());
		values.put("GPnetFilePreEnFileLength", file.getSize());
		values.put("GPnetFileEncryptData", file.getData());
		database.insert("GPnetFile", null, values);
		closeDatabase();
	}
	
	/**
	 * 更新下载文件
	 * @param file
	 */
	public void updateNetFile(TransferTask file){
		// Rewrites only the length, state, pre-encryption length and data of the row whose id
		// equals the task's position; path, user and group stay as inserted.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("GPnetFileLength", file.getTotal());
		values.put("GPnetFileSafeState", file.getStatus());
		values.put("GPnetFilePreEnFileLength", file.getSize());
		values.put("GPnetFileEncryptData", file.getData());
		database.update("GPnetFile", values, "GPnetFileId="+file.getPosition(), null);
		closeDatabase();
	}
	
	/**
	 * Chunk fields are reused as columns: offset to userId, length to groupId, chunk index to the
	 * file id, total chunks to the pre-encryption length.
	 */
	public void insertThumbnail(Chunk chunk){
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("userId", chunk.getOffset());
		values.put("groupId", chunk.getLength());
		values.put("GPnetFileId", chunk.getChunkIndex());
		values.put("GPnetFilePreEnFileLength", chunk.getTotalChunks());
		values.put("GPnetFileEncryptData", chunk.getData());
		database.insert("GPthumbnail", null, values);
		closeDatabase();
	}
	
	/**
	 * True when at least one thumbnail row exists for the file id.
	 */
	public boolean hasThumbnail(long fileId) throws Exception{
		SQLiteDatabase database = openDatabase();

		String sql = "select GPnetFileId from GPthumbnail where GPnetFileId = " +fileId;
		Cursor cursor = null;
		boolean has = false;
		try {
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return has;
	}
	
	/**
	 * Rebuilds a Chunk using the reverse of insertThumbnail's mapping; with several rows for the
	 * file id the last one read is returned, with none null.
	 */
	public Chunk getThumbnail(long fileId) throws Exception{
		SQLiteDatabase database = openDatabase();
		String sql = "select * from GPthumbnail where GPnetFileId=" + fileId;
		Cursor cursor = null;
		Chunk chunk = null;
		try {
			cursor = database.rawQuery(sql, null);
			int userId_index = cursor.getColumnIndex("userId");
			int groupId_index = cursor.getColumnIndex("groupId");
			int GPnetFilePreEnFileLength_index = cursor.getColumnIndex("GPnetFilePreEnFileLength");
			int GPnetFileEncryptData_index = cursor.getColumnIndex("GPnetFileEncryptData");
			
			while (cursor.moveToNext()) {
					chunk = new Chunk();
					// The chunk index comes from the argument, since the query already matched it.
					chunk.setChunkIndex(fileId);
					chunk.setOffset(cursor.getLong(userId_index));
					chunk.setLength(cursor.getLong(groupId_index));
					chunk.setTotalChunks(cursor.getLong(GPnetFilePreEnFileLength_index));
					chunk.setData(cursor.getBlob(GPnetFileEncryptData_index));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return chunk;
	}
    
	/**
	 * 删除此user的缩略图
	 * @param userId
	 */
	public void deleteThumbnails(long userId){
		// Removes every thumbnail row stored under the user.
		SQLiteDatabase database = openDatabase();
		database.delete("GPthumbnail", "userId = " + userId, null);
		closeDatabase();
	}
	
	/**
	 * 删除文件  
	 * @param fileId
	 */
	public void deleteNetFile(long userId,long fileId){
		// Both user and file id must match, so another user's row for the same file id stays.
		SQLiteDatabase database = openDatabase();
		database.delete("GPnetFile", "userId = " + userId+" and GPnetFileId = " + fileId, null);
		closeDatabase();
	}
	
	/**
	 * 删除群文件  
	 * @param groupFileId
	 */
	public void deleteGroupFile(long deleteUserId,long groupFileId){
		// Removes the group file row only when both the owning user and the file id match.
		SQLiteDatabase database = openDatabase();
		database.delete("GPgroupFile", "userId = " + deleteUserId+" and groupFileId = " + groupFileId, null);
		closeDatabase();
	}
	/**
	 * 从本地文件表中根据传入的文件id或路径查询文件
	 * @param fileId
	 * @param pathWithHash
	 * @return
	 * @throws Exception 
	 */
	public TransferTask getNetFile(long fileId, String pathWithHash) throws Exception {
		// Looks up by id when fileId is non-zero, otherwise by exact path; a zero id with a null
		// path returns null without querying.
		SQLiteDatabase database = openDatabase();
		String sql = null;
		String[] selectionArgs = null;
		// The id is concatenated as a number, while the path is passed as a bound argument.
		if (fileId != 0) {
			//根据功能查询的两个参数 分别添加筛选条件
			sql = "select * from GPnetFile where GPnetFileId=" + fileId;
		} else {
			if (pathWithHash == null) {
				// Closes before the early return so the open count stays balanced.
				closeDatabase();
				return null;
			}
			sql = "select * from GPnetFile where GPnetFilePath=?";
			selectionArgs = new String[] { pathWithHash };
		}
		Cursor cursor = null;
		TransferTask file = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
			int GPnetFileId_index = cursor.getColumnIndex("GPnetFileId");
			int GPnetFilePath_index = cursor.getColumnIndex("GPnetFilePath");
			int GPnetFileLength_index = cursor.getColumnIndex("GPnetFileLength");
			int GPnetFileSafeState_index = cursor.getColumnIndex("GPnetFileSafeState");
			int GPnetFilePreEnFileLength_index = cursor.getColumnIndex("GPnetFilePreEnFileLength");
			int GPnetFileEncryptData_index = cursor.getColumnIndex("GPnetFileEncryptData");

			// userId and groupId are not copied back into the task, so its start and length stay
			// at their defaults.
			while (cursor.moveToNext()) {
				file = new TransferTask();
				file.setPosition(cursor.getLong(GPnetFileId_index));
				file.setUrl(cursor.getString(GPnetFilePath_index));
				file.setTotal(cursor.getLong(GPnetFileLength_index));
				file.setStatus(cursor.getInt(GPnetFileSafeState_index));
				file.setSize(cursor.getLong(GPnetFilePreEnFileLength_index));
				file.setData(cursor.getBlob(GPnetFileEncryptData_index));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return file;
	}

	/**
	 * 得到指定安全状态的所有文件
	 * @param safeState 
	 * @return
	 * @throws Exception
	 */
	public List<TransferTask> getNetFilesBySafeState(int safeState) throws Exception{
		// Returns an empty list, not null, when no file has the given state.
		SQLiteDatabase database = openDatabase();
		String sql = "select * from GPnetFile where GPnetFileSafeState=" + safeState;
		Cursor cursor = null;
		List<TransferTask> aList = new ArrayList<TransferTask>();
		try {
			cursor = database.rawQuery(sql, null);
			int GPnetFileId_index = cursor.getColumnIndex("GPnetFileId");
			int GPnetFilePath_index = cursor.getColumnIndex("GPnetFilePath");
			int GPnetFileLength_index = cursor.getColumnIndex("GPnetFileLength");
			int GPnetFileSafeState_index = cursor.getColumnIndex("GPnetFileSafeState");
			int GPnetFilePreEnFileLength_index = cursor.getColumnIndex("GPnetFilePreEnFileLength");
			int GPnetFileEncryptData_index = cursor.getColumnIndex("GPnetFileEncryptData");
			
			while (cursor.moveToNext()) {
					TransferTask file = new TransferTask();
				    file.setPosition(cursor.getLong(GPnetFileId_index));
				    file.setUrl(cursor.getString(GPnetFilePath_index));
					file.setTotal(cursor.getLong(GPnetFileLength_index));
					file.setStatus(cursor.getInt(GPnetFileSafeState_index));
					file.setSize(cursor.getLong(GPnetFilePreEnFileLength_index));
					file.setData(cursor.getBlob(GPnetFileEncryptData_index));
					// 获取到所有的文件
					aList.add(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return aList;
	}
	
	/**
	 * 得到用户的网络文件，groupId为-1时不按群筛选
	 * @return
	 * @throws Exception 
	 */
	public ArrayList<TransferTask> getNetFilesByUser(long userId, long groupId) throws Exception {
		// Rows are read into tasks the same way as getNetFile; the list is empty when nothing
		// matches.
		SQLiteDatabase database = openDatabase();
		String sql = null;
		Cursor cursor = null;
		// -1 is the sentinel for all of the user's files regardless of group.
		if (groupId == -1) {
			sql = "select * from GPnetFile where userId = " + userId;
		} else {
			sql = "select * from GPnetFile where groupId=" + groupId +" and userId = "+userId;
		}
		ArrayList<TransferTask> aList = new ArrayList<TransferTask>();
		try {
			cursor = database.rawQuery(sql, null);
			int GPnetFileId_index = cursor.getColumnIndex("GPnetFileId");
			int GPnetFilePath_index = cursor.getColumnIndex("GPnetFilePath");
			int GPnetFileLength_index = cursor.getColumnIndex("GPnetFileLength");
			int GPnetFileSafeState_index = cursor.getColumnIndex("GPnetFileSafeState");
			int GPnetFilePreEnFileLength_index = cursor.getColumnIndex("GPnetFilePreEnFileLength");
			int GPnetFileEncryptData_index = cursor.getColumnIndex("GPnetFileEncryptData");
		
			while (cursor.moveToNext()) {
				TransferTask file = new TransferTask();
				file.setPosition(cursor.getLong(GPnetFileId_index));
				file.setUrl(cursor.getString(GPnetFilePath_index));
				file.setTotal(cursor.getLong(GPnetFileLength_index));
				file.setStatus(cursor.getInt(GPnetFileSafeState_index));
				file.setSize(cursor.getLong(GPnetFilePreEnFileLength_index));
				file.setData(cursor.getBlob(GPnetFileEncryptData_index));
				// 获取到所有的文件
				aList.add(file);

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			cursor.close();
			closeDatabase();
		}
		return aList;
	}

	/**
	 * 更新 个人 email 电话
	 * @param email
	 * @param phone
	 */
	public void updateUserContact(long userId, String email, String phone) {
		// The phone is written on every call, even when null, while a null or empty email leaves
		// the stored email unchanged.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userPhone", phone);
		if(!(email ==null || "".equals(email))){
			values.put("userEmail", email);
		}
		database.update(USER_VERSION_6, values, "userId=" + userId, null);
		
		closeDatabase();
	}
	
	/**
	 * 将手机号 email 插入数据库
	 * @param email
	 * @param phone
	 */
	public void insertUserContact(long userId, String email, String phone) {
		// Insert counterpart of updateUserContact with the same email rule; a user who already has
		// a row is refused by the primary key.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userPhone", phone);
		if(!(email ==null || "".equals(email))){
			values.put("userEmail", email);
		}
		database.insert(USER_VERSION_6, null, values);
		
		closeDatabase();
	}
	
	/**
	 * 根据用户Id 更新头像
	 * @param userId
	 * @param head
	 * @param time
	 */
	public void updateUserHead(long userId, byte[] head, long time) {
		// Updates every head row of the user, since userId is not unique in GPuserHead.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("gpUserTime", time);
		values.put("gpUserHead", head);
		database.update("GPuserHead", values, "userId="+userId, null);
		closeDatabase();
	}
	/**
	 * 根据用户Id 邮箱 插入头像
	 * @param userId
	 * @param userEmail
	 * @param head
	 * @param time
	 */
	public void insertUserHead(long userId, String userEmail,byte[] head, long time) {
		// Always adds a new row, so calling it for a user who already has one leaves several rows.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userEmail", userEmail);
		values.put("gpUserTime", time);
		values.put("gpUserHead", head);
		database.insert("GPuserHead", null, values);
		closeDatabase();
	}

	//添加群文件文件库
	public void insertGroupFile(CipherKey c, long userId,long groupId,long fileId, long uploaderId, long createTime, String fileName, int fileNameLen, long fileContentLen,byte[] fileContent,int hasDown){
		// Only the file name is encrypted, with the given CipherKey; the content bytes are stored
		// as passed.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("groupId", groupId);
		values.put("groupFileId", fileId);
		values.put("groupFileUploaderId", uploaderId);
		values.put("groupFileCreateTime", createTime);
		try {
			// Encrypts the UTF-8 bytes of the name; if the encoding exception were thrown, the row
			// would be inserted with no name.
			values.put("groupFileName", c.encrypt(fileName.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The stored length is the caller's value, not computed from the encrypted bytes.
		values.put("groupFileNameLen", fileNameLen);
		values.put("groupFileContentLen", fileContentLen);
		values.put("groupFileContent", fileContent);
		values.put("groupFileHasDown", hasDown);
		database.insert("GPgroupFile", null, values);
		closeDatabase();
	}
	
	/**
	 * 将群消息写入本地数据库
	 * @param jsonInfo
	 */
	public static boolean insertGroupMessage(FileInfo jsonInfo) {
		// Static, so it uses the instance held in UILApplication.database. The open and close
		// below count against that instance's counter, not against any other ChatDatabase object.
		SQLiteDatabase database = UILApplication.database.openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("userId", jsonInfo.getUserId());
		values.put("userName", jsonInfo.getUserName());
		values.put("groupId", jsonInfo.getGroupId());
		values.put("groupName", jsonInfo.getGroupName());
		// The message type is stored as its enum ordinal, so reordering that enum's constants
		// changes how existing rows are read.
		values.put("messageType", jsonInfo.getMessageType().ordinal());
		values.put("messageTime", jsonInfo.getMessageTime().getTime());
		values.put("messageId", jsonInfo.getMessageId());
		values.put("messageUserId", jsonInfo.getMessageUserId());
		values.put("groupFileId", jsonInfo.getGroupFileId());
		values.put("groupFileName", jsonInfo.getGroupFileName());
		values.put("groupFileNameLen", jsonInfo.getGroupFileNameLen());
		values.put("messageDataLen", jsonInfo.getMessageDataLen());
		values.put("messageData", jsonInfo.getMessageData());
		values.put("groupFileHasDown", jsonInfo.getGroupFileHasDown());
		values.put("messageDisplayTime", jsonInfo.getMessageDisplayTime());
		 
		// SQLiteDatabase.insert reports most failures by returning -1 rather than throwing, so
		// true here means only that no exception escaped.
		try {
			database.insert("GPgroupMessage", null, values);
		} catch (Exception e) {
			return false;
		}finally{
			UILApplication.database.closeDatabase();
		}
		 return true;
	}

	// 消息获取通知信息并写入本地数据库
	public boolean insertMessage(FileInfo jsonInfo) {
		// Same return rule as insertGroupMessage, but on this object's own counter and the system
		// message table.
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		values.put("messageTitle", jsonInfo.getMessageTitle());
		values.put("userId", jsonInfo.getUserId());
		values.put("userName", jsonInfo.getUserName());
		values.put("groupId", jsonInfo.getGroupId());
		values.put("groupName", jsonInfo.getGroupName());
		values.put("messageType", jsonInfo.getMessageType().ordinal());
		values.put("messageTime", jsonInfo.getMessageTime().getTime());
		values.put("messageId", jsonInfo.getMessageId());
		values.put("messageUserId", jsonInfo.getMessageUserId());
		values.put("messageDataLen", jsonInfo.getMessageDataLen());
		values.put("messageData", jsonInfo.getMessageData());
		try {
			database.insert("GPmessage", null, values);
		} catch (Exception e) {
			return false;
		}finally{
			closeDatabase();
		}
		 return true;
	}
	
	/**
	 * 删除消息  某人 某个 消息
	 */ 
	public void deleteMessage(GroupMessage message) {
		// Matches on messageId alone, so matching rows of every user are removed.
		SQLiteDatabase database = openDatabase();
		database.delete("GPmessage", "messageId = " + message.getMessageId(), null);
		closeDatabase();
	}
	
	/**
	 * 重置群文件为未下载状态 并删除本地文件记录
	 * @param userId
	 * @param groupId
	 * @param files
	 */
	public void resetGroupFiles(long userId, long groupId, List<GroupFile> files) {
		// Sets the downloaded flag back to 0 for each listed file and removes its local file row,
		// then deletes every remaining local file row of that user and group.
		SQLiteDatabase database = openDatabase();

		ContentValues values = new ContentValues();
		values.put("groupFileHasDown", 0);
		// deleteNetFile opens and closes again inside this loop; the counter goes from 1 to 2 and
		// back to 1, so the handle stays open for the rest of this method.
		for (GroupFile file : files) {
			// 重置文件状态为未下载
			database.update("GPgroupFile", values, "userId=" + userId
					+ " and groupId=" + groupId + " and groupFileId = "
					+ file.fileId, null);
			// 删除netfile
			deleteNetFile(userId, file.fileId);
		}
		//删除文件
		database.delete("GPnetFile", "userId = " + userId
				+ " and groupId = " + groupId, null);
		closeDatabase();
	}
	
	/**
	 * 清理消息表的群消息
	 * @param userId
	 * @param groupId
	 */
	public void deleteGroupMessages(long userId, long groupId) {
		// Removes all group messages of the user in that group.
		SQLiteDatabase database = openDatabase();
		database.delete("GPgroupMessage", "userId = " + userId
				+ " and groupId = " + groupId, null);
		closeDatabase();
	}
	
	/**
	 * 删除群消息表的某群消息 by 群文件Id
	 * @param userId
	 * @param groupFileId
	 */
	public void deleteGroupMessagesByFile(long userId, long groupFileId){
		// Errors from the delete are printed and swallowed, so closeDatabase still runs and the
		// caller is not told.
		SQLiteDatabase database = openDatabase();
		try {
			database.delete("GPgroupMessage", "userId = " + userId
					+ " and groupFileId = " + groupFileId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
	}

	/**
	 * 将消息标记为待处理
	 * @param message
	 */
	public void markMessageNeedDeal(GroupMessage message) {
		// Sets messageNeedDeal to 1 on every system message row with that id.
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		values.put("messageId", message.getMessageId());
		values.put("messageNeedDeal", 1);
		database.update("GPmessage", values, "messageId=" + message.getMessageId(), null);
		closeDatabase();
	}
	
	/**
	 * 更新群头像
	 * @param imageData
	 * @param groupId
	 * @param timestamp
	 */
	public void updateGroupHeadImage(byte[] imageData, long groupId, long timestamp) {
		// Update only; a group without a row gets no image, and insertGroupHeadImage covers that
		// case.
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		values.put("groupHeadImage", imageData);
		values.put("groupHeadImageTime", timestamp);
		database.update("GPgroup", values, "groupId=" + groupId, null);
		closeDatabase();
	}

	/**
	 * 插入群头像
	 * @param imageData
	 * @param groupId
	 * @param timestamp
	 */
	public void insertGroupHeadImage(byte[] imageData, long groupId, long timestamp) {
		// Fails for a group that already has a row (groupId is the primary key), as the other
		// GPgroup inserts do.
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		values.put("groupHeadImage", imageData);
		values.put("groupHeadImageTime", timestamp);
		database.insert("GPgroup", null, values);
		closeDatabase();
	}
	
	/**
	 * Returns null when the user has no head row; otherwise the avatar of the last row read.
	 */
	public AvatarCache getUserHead(long userId) {
		SQLiteDatabase database = openDatabase();
		String sql = "select * from GPuserHead where userId = " + userId;
		Cursor cursor = database.rawQuery(sql, null);
		AvatarCache avatar = null;
		Bitmap bitmap = null;

		int gpUserHead_index = cursor.getColumnIndex("gpUserHead");
		int gpUserTime_index = cursor.getColumnIndex("gpUserTime");

		while (cursor.moveToNext()) {
			// Also stores the time and bytes in fields, so getUserHeadTime reports this value
			// after the call.
			userHeadTime = cursor.getLong(gpUserTime_index);
			headBytes = cursor.getBlob(gpUserHead_index);
			if (headBytes != null) {
				// BitmapFactory returns null for bytes it cannot decode; a null blob keeps the
				// bitmap from an earlier row.
				bitmap = BitmapFactory.decodeByteArray(headBytes, 0, headBytes.length);
			}
			avatar = new AvatarCache(userId, bitmap, userHeadTime);
		}
		cursor.close();
		closeDatabase();
		return avatar;
	}
	
	/**
	 * Same pattern as getUserHead but against the group table; the result is null when the group
	 * has no row.
	 */
	public AvatarCache getGroupHead(long groupId) throws Exception{
		SQLiteDatabase database = openDatabase();
		String sql = "select * from GPgroup where groupId = " + groupId;
		Cursor cursor = null;
		// Only the query itself is wrapped, so an error there is rethrown before the cursor or
		// close steps run.
		try {
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		AvatarCache avatar = null;
		Bitmap bitmap = null;
		
		int gpUserHead_index = cursor.getColumnIndex("groupHeadImage");
		int gpUserTime_index = cursor.getColumnIndex("groupHeadImageTime");

		while (cursor.moveToNext()) {
			headBytes = cursor.getBlob(gpUserHead_index);
			groupHeadTime = cursor.getLong(gpUserTime_index);
			if (headBytes != null) {
				bitmap = BitmapFactory.decodeByteArray(headBytes, 0,headBytes.length);
			}
			avatar = new AvatarCache(groupId, bitmap, groupHeadTime);
		}
		
		cursor.close();
		closeDatabase();
		return avatar;
	}

	/**
	 * Last head image bytes read by any of the three head readers; overwritten on each row.
	 */
	private byte[] headBytes;

	/**
	 * Reports the time read by the most recent getGroupHead; 0 before any call.
	 */
	public long getGroupHeadTime() {
		return groupHeadTime;
	}

	/**
	 * Set by both getUserHead and getUserHeadBitmap, so it reflects whichever ran last.
	 */
	public long getUserHeadTime() {
		return userHeadTime;
	}

	/**
	 * Shared fields like headBytes; concurrent head reads on one object can overwrite each other's
	 * values.
	 */
	private long groupHeadTime;
	private long userHeadTime;
	/**
	 * The identifier is resolved three ways: an 11-character numeric string that PhoneUtils
	 * accepts is a phone number mapped to a userId, any other numeric string is the userId itself,
	 * and anything else is matched against the stored email.
	 */
	@SuppressLint("UseValueOf")
	public Bitmap getUserHeadBitmap(String identifier) throws Exception {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		Bitmap bitmap = null;

		try{
			// FormatUtil.isNumeric decides between the id paths and the email path.
			if (FormatUtil.isNumeric(identifier)) {
				long userId;
				//识别是否是手机号
				if((identifier.length()==11) && PhoneUtils.isPhoneNumber(identifier)){
					// The phone number is concatenated unquoted as a number, which works because
					// isNumeric has already accepted it.
					String sql = "select * from " + USER_VERSION_6 + " where userPhone=" + identifier;
					cursor = database.rawQuery(sql, null);
					int userId_index = cursor.getColumnIndex("userId");
					// Takes only the first matching user row for the phone number.
					cursor.moveToNext();
					userId = cursor.getLong(userId_index);
				}else{
					// e.g. "12345" becomes userId 12345.
					userId = Long.valueOf(identifier);
				}
				String sql = "select * from GPuserHead where userId = " + userId;
				cursor = database.rawQuery(sql, null);
			} else {
				// The email goes in as a bound argument rather than being concatenated.
				String sql = "select * from GPuserHead where userEmail = ?";
				cursor = database.rawQuery(sql, new String[] { identifier });
			}
			int gpUserHead_index = cursor.getColumnIndex("gpUserHead");
			int gpUserTime_index = cursor.getColumnIndex("gpUserTime");

			// With several head rows the last decodable image wins; null means no row or no
			// decodable bytes.
			while (cursor.moveToNext()) {
				headBytes = cursor.getBlob(gpUserHead_index);
				userHeadTime = cursor.getLong(gpUserTime_index);
				if (headBytes != null) {
					bitmap = BitmapFactory.decodeByteArray(headBytes, 0,headBytes.length);
				}
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally {
			// Runs on success and failure, keeping the open count balanced.
			closeDatabase();
		}
		return bitmap;
	}

	// 引用计数，首次打开时获取可写数据库
	public synchronized SQLiteDatabase openDatabase() { 
		// Reference counting: e.g. two nested calls take the count 0→1→2, the inner close returns
		// it to 1 and only the outer close at 0 shuts the handle.
		openCount++;
		if (openCount == 1) {
			// First opener asks SQLiteOpenHelper for the writable database, which also runs
			// onCreate or onUpgrade if needed.
			database = getWritableDatabase();
		}
		return database;
	}

	// 引用计数归零时关闭数据库
	public synchronized SQLiteDatabase closeDatabase() {
		// The handle is returned even after it is closed; callers here ignore the return value.
		openCount--;
		if (openCount == 0)
			database.close();
		return database;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Synchronized on the class so two threads cannot each create an instance on first use.
	 */
	public static synchronized ChatDatabase getInstance(Context context) {
		if (instance == null)
			instance = new ChatDatabase(context);
		return instance;
	}

	// 群聊条目 存储/更新 未读消息条数信息
	public void updateGroupUnreadCount(long groupId, int unReadCount) {
		// Acts as an upsert: updates the group's row when it exists, otherwise inserts a row
		// holding only the id and the count.
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		values.put("groupUnreadMsgCount", unReadCount);
		try {
			// hasGroup opens and closes again while this method holds the handle; the counter
			// keeps it open.
			if (hasGroup(groupId)) {
				database.update("GPgroup", values, "groupId = " + groupId,
						null);
			} else {
				database.insert("GPgroup", null, values);
			}
		} catch (Exception e) {
			// An exception from hasGroup is printed and swallowed, so the count may not be written
			// and the caller is not told.
			e.printStackTrace();
		}

		closeDatabase();
	}
	/**
	 * 将群消息展示的时间存储到本地数据库
	 * @param message
	 */
	public void updateGroupMessageDisplayTime(ChatMessage message) {
		// Updates every group message row carrying the message's id with its display time.
		SQLiteDatabase database = openDatabase();
		ContentValues values = new ContentValues();
		values.put("messageId", message.getMessageId());
		values.put("messageDisplayTime", message.getDisplayTime());
		database.update("GPgroupMessage", values, "messageId=" + message.getMessageId(), null);
		closeDatabase();
	}
	
	// 群聊条目 获取未读消息条数信息
	public synchronized int getGroupUnreadCount(long groupId) {
		// Returns 0 when the group has no row or a null count; synchronized like getGroupKey.
		SQLiteDatabase database = openDatabase();
		int unReadCount = 0;
		String sql = "select * from GPgroup where groupId = " + groupId;
		Cursor cursor = database.rawQuery(sql, null);

		int groupUnRead_index = cursor.getColumnIndex("groupUnreadMsgCount");
		while (cursor.moveToNext()) {
			unReadCount = cursor.getInt(groupUnRead_index);
		}
		cursor.close();
		closeDatabase();
		return unReadCount;
	}
	
	/**
	 * 创建失败文件table
	 * @param database
	 */
	
	private void createFailedFileTable(SQLiteDatabase database) {
		// Added by the version-5 migration; the autoincrement id is what the retry methods use to
		// address a single file.
		String create = "CREATE TABLE IF NOT EXISTS  [GPfailedFileTable] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[userId] INTEGER  NULL,"
				+ "[GPfailedFile_path] TEXT  NULL,"
				+ "[GPfailedFile_targetFolder] INTEGER  NULL,"
				+ "[GPfailedFile_reason] INTEGER  NULL,"
				+ "[GPfailedFile_ispicture] INTEGER  NULL,"
				+ "[GPfailedFile_serverinfo] TEXT  NULL,"
				+ "[GPfailedFile_compressState] INTEGER  NULL"
				+ ");";
		database.execSQL(create);
		Logger.logWarn("table", "db待上传文件表ok");
	}
	/**
	 * 异常待上传文件存储到本地数据库
	 * @param list
	 */
	public void insertFailedFiles(long userId, List<ShareItem> list){
		// Writes one row per item and stores the new row id back into the item through setSize,
		// which getFailedFiles and the update and delete methods later rely on.
		SQLiteDatabase database = openDatabase();
		for(ShareItem file : list){
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("GPfailedFile_path", file.getPath());
			values.put("GPfailedFile_targetFolder", file.getType().id);
			values.put("GPfailedFile_reason", file.count);
			FilePart[] parts =  file.getParts();
			StringBuilder str = new StringBuilder();
			// Server ids of the parts are joined with "&", e.g. servers 3 and 7 give "3&7".
			for (int i = 0; i < parts.length; i++) {
				if (i == 0) {
					str.append(parts[i].server.getId());
				} else {
					str.append("&" + parts[i].server.getId());
				}
			}
			values.put("GPfailedFile_serverinfo", str.toString());

			// The two booleans are stored as 1 or 0 and read back by comparing with 1.
			if(file.isExpanded())
				values.put("GPfailedFile_ispicture", 1);
			else
				values.put("GPfailedFile_ispicture", 0);
			if(file.isHidden())
				values.put("GPfailedFile_compressState", 1);
			else
				values.put("GPfailedFile_compressState", 0);
			
			// insert returns -1 when the row cannot be written, and that -1 is then what the item
			// carries.
			long id = database.insert("GPfailedFileTable", null, values);
			file.setSize(id);
		}
		Logger.logDebug("files--", "插入"+list.size()+"个");
		closeDatabase();
	}
	
	/**
	 * 从数据库中恢复异常待上传文件
	 * @param userId
	 */
	public List<ShareItem> getFailedFiles(long userId){
		// Rebuilds each item from its row, turning the target folder id into a FileEntry2 and the
		// server id string back into FilePart entries.
		SQLiteDatabase database = openDatabase();
		List<ShareItem> files = new ArrayList<ShareItem>();
		String sql = "select * from GPfailedFileTable where userId = "+userId;
		Cursor cursor = database.rawQuery(sql, null);
		
		int id_index = cursor.getColumnIndex("id");
		int GPfailedFile_path_index = cursor.getColumnIndex("GPfailedFile_path");
		int GPfailedFile_targetFolder_index = cursor.getColumnIndex("GPfailedFile_targetFolder");
		int GPfailedFile_reason_index = cursor.getColumnIndex("GPfailedFile_reason");
		int GPfailedFile_serverinfo_index = cursor.getColumnIndex("GPfailedFile_serverinfo");
		int GPfailedFile_ispicture_index = cursor.getColumnIndex("GPfailedFile_ispicture");
		int GPfailedFile_compressState_index = cursor.getColumnIndex("GPfailedFile_compressState");
		while (cursor.moveToNext()) {
			//表内第一个主键为Id， 将id赋值为此值
			ShareItem file = new ShareItem();
			// The row id goes back into the size field, matching what insertFailedFiles stored, so
			// later calls with this value hit the same row.
			file.setSize((long)cursor.getInt(id_index));
			
			file.setPath(cursor.getString(GPfailedFile_path_index));
			FileEntry2 target = new FileEntry2();
			target.id = cursor.getLong(GPfailedFile_targetFolder_index);
			file.setType(target);
			file.count = cursor.getInt(GPfailedFile_reason_index);
			
			String serverStr = cursor.getString(GPfailedFile_serverinfo_index);
			// Reverses the join, e.g. "3&7" becomes ids 3 and 7, each looked up in the session
			// configuration.
			String[] partIds = serverStr.split("&");
			FilePart[] parts = new FilePart[partIds.length];
			int index = 0;
			for (String pid : partIds) {
				long partId = Long.valueOf(pid);
				// The part is whatever sessionConfig returns for that id; it is stored as
				// returned.
				FilePart fp = UILApplication.getInstance().sessionConfig
						.getFilePart(partId);
				parts[index++] = fp;
			}
			file.setParts(parts);
			if(cursor.getInt(GPfailedFile_ispicture_index) == 1)
				file.setExpanded(true);
			else
				file.setExpanded(false);
			
			if(cursor.getInt(GPfailedFile_compressState_index) == 1)
				file.setHidden(true);
			else
				file.setHidden(false);
			
			// Every restored item gets index 3.
			file.index = 3;
			files.add(file);
		}
		cursor.close();
		closeDatabase();
		Logger.logDebug("files--", userId+" - 读取到"+files.size()+"个");
		return files;
	}
	/**
	 * 更新失败原因
	 * @param reason
	 */
	public void updateFailedFileReason(long id, int reason){
		// id is the row id held in the item's size field; exceptions are printed and swallowed.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("GPfailedFile_reason", reason);
		try{
			database.update("GPfailedFileTable", values, "id="+id, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		closeDatabase();
		Logger.logDebug("files--", "更新失败原因-"+id);
	}
	/**
	 * 更新失败原因和成功目标位置
	 * @param id
	 * @param reason
	 * @param target
	 */
	public void updateFailedFileTarget(long id, int reason, long target){
		// Like updateFailedFileReason but also records the target folder id.
		SQLiteDatabase database = openDatabase();
		
		ContentValues values = new ContentValues();
		values.put("GPfailedFile_targetFolder", target);
		values.put("GPfailedFile_reason", reason);
		try{
			database.update("GPfailedFileTable", values, "id="+id, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		closeDatabase();
		Logger.logDebug("files--", "更新失败原因-"+id);
	}
	
	/**
	 * 删除失败文件 id是文件本身的id
	 * @param id
	 */
	public void deleteFailedFile(long id){
		// Removes the single retry row with that row id.
		SQLiteDatabase database = openDatabase();
		try {
			database.delete("GPfailedFileTable", "id = " + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
		Logger.logDebug("files--", "移除-"+id);
	}
	
	public void deleteFailedFilesByUser(long userId) {
		// Removes all of the user's retry rows, printing and swallowing any error.
		SQLiteDatabase database = openDatabase();
		try {
			database.delete("GPfailedFileTable", "userId = " + userId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDatabase();
		Logger.logDebug("files--", "清理失败文件-"+userId);
	}
}
