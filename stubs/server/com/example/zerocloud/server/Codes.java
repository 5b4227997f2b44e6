// Stand-in cloud server (stubs/server): the numbers of the wire protocol, written from the
// README's "Protocol" section (result codes and command codes), not taken from the app's classes.
package com.example.zerocloud.server;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** The numbers of the protocol, each group in its own holder so names are easy to find. */
final class Codes {
	private Codes() {
	}

	/** Result codes: the u16 at the head of every reply. */
	static final class Result {
		static final int SUCCESS = 0, FAILED = 1;
		static final int SESSION_INVALID = 10, FORCED_OFFLINE = 16, ALREADY_LOGGED_IN = 17;
		static final int AUTH_FAILED = 18, NAME_PASSWORD_ERROR = 19, NOT_ACTIVATED = 20, ACTIVATION_CODE_INVALID = 22;
		static final int REGISTER_FORBIDDEN = 23, VER_CODE_ERROR = 24, VERIFY_TIMEOUT = 25, QRCODE_TIMEOUT = 26;
		static final int NOT_FOUND = 30, NO_FOLDER = 32, FILE_NOT_EXIST = 33, LACK_OF_SPACE = 35;
		static final int ALREADY_PROCESSED = 37;
	}

	/** Command codes: the u16 in every request head. */
	static final class Cmd {
		// main server
		static final int KEEP_ALIVE = 1, LOGOUT = 2, INIT_SESSION = 3, CHECK_ACCOUNT = 4, LOGIN = 5;
		static final int GET_SESSION_INFO = 6, REGISTER = 7, REQUEST_VER_CODE = 8, CHANGE_PASSWORD = 9, CERT_TOKEN = 10;
		static final int GET_VERSION = 11, GET_PROFILE = 12, UPDATE_PROFILE = 13, UPLOAD_PHOTO = 14, GET_AVATAR = 15;
		static final int GET_AVATAR_TIME = 16, UPLOAD_FILE_LOG = 17, SAVE_CERTIFICATE = 18, BIND_EMAIL = 19;
		static final int SEND_EMAIL_CODE = 20, SEND_PHONE_CODE = 21, SEND_OLD_PHONE_CODE = 22, CHECK_OLD_PHONE_CODE = 23;
		static final int VERIFY_NEW_PHONE = 24, CHECK_SECOND_PWD = 25, QR_LOGIN_INFO = 26, QR_LOGIN_DECISION = 27;
		static final int SET_STATE = 28, GET_ACCOUNT_STATE = 29, SET_SECOND_PWD = 30;
		static final int GET_SERVER_LIST = 32, GET_SERVER_STATUS = 33, SELECT_SERVERS = 34, GET_TOTALS = 35;
		static final int GET_PACKAGE = 36, GET_SPACE_RANGE = 37, GET_USED_SPACE = 38, FIND_REGION = 39, GET_OFFERS = 40;
		static final int FIND_HINT = 41, FIND_SERVER = 42;
		static final int BEGIN_TRANSACTION = 48, COMMIT_TRANSACTION = 49, CANCEL_TRANSACTION = 50;
		static final int CREATE_FOLDER = 51, DELETE_FOLDER = 52, LIST_FOLDER = 53, DELETE_FILE_RECORD = 54;
		static final int CREATE_FILE_RECORD = 55, SET_THUMBNAIL = 56, GET_THUMBNAIL = 57, RENAME_FOLDER = 58;
		static final int RENAME_FILE = 59, MOVE_FOLDER = 60, MOVE_FILE = 61, GET_PICTURE = 62, LIST_SUBFOLDERS = 63;
		static final int GET_GROUPS = 80, GET_GROUP_INFO = 81, GET_GROUP_MEMBERS = 82, CREATE_GROUP = 83, FIND_GROUP = 84;
		static final int APPLY_GROUP = 85, ANSWER_APPLY = 86, LEAVE_GROUP = 87, TRANSFER_GROUP = 88;
		static final int RENAME_GROUP_USER = 90, SET_MEMBER_ROLE = 91, REMOVE_MEMBER = 92, GET_INVITED = 93;
		static final int UPDATE_GROUP = 94, SET_GROUP_AVATAR = 95, GET_GROUP_AVATAR = 96, GROUP_TIME = 97;
		static final int SEND_CHAT = 98, GET_CHAT = 99, CHAT_RECEIPT = 100, CREATE_GROUP_FILE_RECORD = 101;
		static final int SET_GROUP_THUMBNAIL = 102, GET_GROUP_FILES = 103, DELETE_GROUP_FILE_RECORD = 104;
		static final int GET_SYSTEM_MESSAGE = 105, PUSH_GROUPS = 107, CREATE_PUSH_GROUP = 108, EDIT_PUSH_GROUP = 109;
		static final int DELETE_PUSH_GROUP = 110, PUSH_SEND = 111, PUSH_HISTORY = 112, PUSH_RANGES = 113;
		// storage servers
		static final int VER_LOGIN = 128, CREATE_FILE = 129, OPEN_FILE = 130, WRITE_FILE_WITH_HEAD = 131, READ_FILE = 132;
		static final int DELETE_FILE = 133, CREATE_GROUP_FILE = 134, OPEN_GROUP_FILE = 135, READ_GROUP_FILE = 136;
		static final int WRITE_GROUP_FILE_WITH_HEAD = 137, DELETE_GROUP_FILE = 138, GET_DATA_SERVER_STATE = 139;
		// key server (at the main server's address)
		static final int CREATE_USER_KEY = 160, GET_USER_KEY = 161, CREATE_GROUP_KEY = 162, GET_GROUP_KEY = 163;

		/** Plain bodies (no cipher) both ways. */
		static boolean plain(int command) {
			return command == INIT_SESSION || command == CHECK_ACCOUNT || command == GET_USER_KEY
					|| command == GET_DATA_SERVER_STATE;
		}
	}

	/** System message types (ordinals of the app's MessageType). */
	static final class Msg {
		static final int SYSTEM_INFO = 0, INTO_GROUP_APPLY = 1, INTO_GROUP_PASS = 2, INTO_GROUP_REFUSED = 3;
		static final int GROUP_DISSOLVED = 4, USER_EXIT_GROUP = 5, USER_RELEASE_GROUP = 6;
		static final int GROUP_UPLOAD_FILE = 7, GROUP_FILE_DELETE = 8, GROUP_NAME_CHANGE = 9;
		static final int GROUP_NOTICE_CHANGE = 12, GROUP_EXPLAIN_CHANGE = 13, GROUP_TYPE_CHANGE = 14;
		static final int GROUP_MESSAGE = 15;
	}

	/** Member roles (MemberRole ordinals). */
	static final class Role {
		static final int CREATOR = 0, ADMIN = 1, ORDINARY = 2;
	}

	private static final Map<Integer, String> COMMAND_NAMES = names(Cmd.class);
	private static final Map<Integer, String> RESULT_NAMES = names(Result.class);

	private static Map<Integer, String> names(Class<?> holder) {
		Map<Integer, String> m = new HashMap<>();
		for (Field f : holder.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
				try {
					m.put(f.getInt(null), f.getName());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return m;
	}

	static String command(int code) {
		String n = COMMAND_NAMES.get(code);
		return n != null ? n : "COMMAND_" + code;
	}

	static String result(int code) {
		String n = RESULT_NAMES.get(code);
		return n != null ? n : "RESULT_" + code;
	}
}
