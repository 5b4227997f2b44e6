package com.example.zerocloud.prot.result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of a request: a 2-byte code at the head of every reply (see README, Protocol). The code
 * spells one value several ways (OK, Success and SUCCESS are one object, as are FAILED/Failed and
 * FORCED_OFFLINE/FORCE_OFFLINE), so it is a class with shared instances, and == compares values.
 */
public final class ResultCode {

	private static final Map<Integer, ResultCode> BY_CODE = new LinkedHashMap<Integer, ResultCode>();

	private final String name;
	private final int code;

	private ResultCode(String name, int code) {
		this.name = name;
		this.code = code;
	}

	private static ResultCode of(String name, int code) {
		ResultCode r = new ResultCode(name, code);
		BY_CODE.put(code, r);
		return r;
	}

	public static final ResultCode SUCCESS = of("SUCCESS", 0);
	public static final ResultCode OK = SUCCESS;
	public static final ResultCode Success = SUCCESS;
	public static final ResultCode FAILED = of("FAILED", 1);
	public static final ResultCode Failed = FAILED;
	// set on the client only
	public static final ResultCode ERROR = of("ERROR", 2);
	public static final ResultCode TIMEOUT = of("TIMEOUT", 3);
	public static final ResultCode CONNECTED = of("CONNECTED", 4);
	public static final ResultCode LOGIN_REQUIRED = of("LOGIN_REQUIRED", 5);
	public static final ResultCode CONNECT_FAILED = of("CONNECT_FAILED", 6);
	public static final ResultCode CONNECTION_ERROR = of("CONNECTION_ERROR", 7);
	public static final ResultCode NETWORK_ERROR = of("NETWORK_ERROR", 8);
	public static final ResultCode IO_ERROR = of("IO_ERROR", 9);
	// session and account
	public static final ResultCode SESSION_INVALID = of("SESSION_INVALID", 10);
	public static final ResultCode SESSION_EXPIRED = of("SESSION_EXPIRED", 11);
	public static final ResultCode SESSION_TIMEOUT = of("SESSION_TIMEOUT", 12);
	public static final ResultCode LOGIN_EXPIRED = of("LOGIN_EXPIRED", 13);
	public static final ResultCode LOGIN_TIMEOUT = of("LOGIN_TIMEOUT", 14);
	public static final ResultCode TOKEN_TIMEOUT = of("TOKEN_TIMEOUT", 15);
	public static final ResultCode FORCED_OFFLINE = of("FORCED_OFFLINE", 16);
	public static final ResultCode FORCE_OFFLINE = FORCED_OFFLINE;
	public static final ResultCode ALREADY_LOGGED_IN = of("ALREADY_LOGGED_IN", 17);
	public static final ResultCode AUTH_FAILED = of("AUTH_FAILED", 18);
	public static final ResultCode NAME_PASSWORD_ERROR = of("NAME_PASSWORD_ERROR", 19);
	public static final ResultCode NOT_ACTIVATED = of("NOT_ACTIVATED", 20);
	public static final ResultCode ACTIVATION_REQUIRED = of("ACTIVATION_REQUIRED", 21);
	public static final ResultCode ACTIVATION_CODE_INVALID = of("ACTIVATION_CODE_INVALID", 22);
	public static final ResultCode REGISTER_FORBIDDEN = of("REGISTER_FORBIDDEN", 23);
	public static final ResultCode VER_CODE_ERROR = of("VER_CODE_ERROR", 24);
	public static final ResultCode VERIFY_TIMEOUT = of("VERIFY_TIMEOUT", 25);
	public static final ResultCode QRCODE_TIMEOUT = of("QRCODE_TIMEOUT", 26);
	public static final ResultCode REFRESH_REQUIRED = of("REFRESH_REQUIRED", 27);
	// data
	public static final ResultCode NOT_FOUND = of("NOT_FOUND", 30);
	public static final ResultCode NO_RESULT = of("NO_RESULT", 31);
	public static final ResultCode NO_FOLDER = of("NO_FOLDER", 32);
	public static final ResultCode FILE_NOT_EXIST = of("FILE_NOT_EXIST", 33);
	public static final ResultCode FILE_REJECTED = of("FILE_REJECTED", 34);
	public static final ResultCode LACK_OF_SPACE = of("LACK_OF_SPACE", 35);
	public static final ResultCode UPLOAD_ABORTED = of("UPLOAD_ABORTED", 36);
	public static final ResultCode ALREADY_PROCESSED = of("ALREADY_PROCESSED", 37);
	public static final ResultCode PENDING = of("PENDING", 38);
	public static final ResultCode IGNORED = of("IGNORED", 39);
	public static final ResultCode DONE = of("DONE", 40);
	public static final ResultCode SILENT_ERROR = of("SILENT_ERROR", 41);

	/**
	 * A code no constant carries yields a new value named UNKNOWN_n that keeps the code, so it
	 * equals none of the constants.
	 */
	public static ResultCode fromCode(int code) {
		ResultCode r = BY_CODE.get(code);
		return r != null ? r : new ResultCode("UNKNOWN_" + code, code);
	}

	public static ResultCode fromCode(short code) {
		return fromCode((int) code);
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return name;
	}
}
