package com.example.zerocloud.prot.result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of a request: a 2-byte code at the head of every reply (see README, Protocol). The code
 * spells one value several ways (OK, Success and SUCCESS are one object, as are FAILED/Failed and
 * FORCED_OFFLINE/FORCE_OFFLINE), so it is a class with shared instances, and == compares values.
 * toString is what the app shows a person (a toast): the code's short message, else its name.
 */
public final class ResultCode {

	private static final Map<Integer, ResultCode> BY_CODE = new LinkedHashMap<Integer, ResultCode>();

	private final String name;
	private final int code;
	private final String message;

	private ResultCode(String name, int code, String message) {
		this.name = name;
		this.code = code;
		this.message = message;
	}

	private static ResultCode of(String name, int code) {
		return of(name, code, null);
	}

	private static ResultCode of(String name, int code, String message) {
		ResultCode r = new ResultCode(name, code, message);
		BY_CODE.put(code, r);
		return r;
	}

	public static final ResultCode SUCCESS = of("SUCCESS", 0);
	public static final ResultCode OK = SUCCESS;
	public static final ResultCode Success = SUCCESS;
	public static final ResultCode FAILED = of("FAILED", 1, "操作失败");
	public static final ResultCode Failed = FAILED;
	// set on the client only
	public static final ResultCode ERROR = of("ERROR", 2, "出错了");
	public static final ResultCode TIMEOUT = of("TIMEOUT", 3, "请求超时");
	public static final ResultCode CONNECTED = of("CONNECTED", 4);
	public static final ResultCode LOGIN_REQUIRED = of("LOGIN_REQUIRED", 5);
	public static final ResultCode CONNECT_FAILED = of("CONNECT_FAILED", 6, "连接服务器失败");
	public static final ResultCode CONNECTION_ERROR = of("CONNECTION_ERROR", 7, "连接出错");
	public static final ResultCode NETWORK_ERROR = of("NETWORK_ERROR", 8, "网络错误");
	public static final ResultCode IO_ERROR = of("IO_ERROR", 9, "读写出错");
	// session and account
	public static final ResultCode SESSION_INVALID = of("SESSION_INVALID", 10, "登录已失效");
	public static final ResultCode SESSION_EXPIRED = of("SESSION_EXPIRED", 11, "登录已过期");
	public static final ResultCode SESSION_TIMEOUT = of("SESSION_TIMEOUT", 12, "登录已超时");
	public static final ResultCode LOGIN_EXPIRED = of("LOGIN_EXPIRED", 13, "登录已过期");
	public static final ResultCode LOGIN_TIMEOUT = of("LOGIN_TIMEOUT", 14, "登录已超时");
	public static final ResultCode TOKEN_TIMEOUT = of("TOKEN_TIMEOUT", 15, "登录已超时");
	public static final ResultCode FORCED_OFFLINE = of("FORCED_OFFLINE", 16, "已被迫下线");
	public static final ResultCode FORCE_OFFLINE = FORCED_OFFLINE;
	public static final ResultCode ALREADY_LOGGED_IN = of("ALREADY_LOGGED_IN", 17, "已在其他设备登录");
	public static final ResultCode AUTH_FAILED = of("AUTH_FAILED", 18, "用户名或密码错误");
	public static final ResultCode NAME_PASSWORD_ERROR = of("NAME_PASSWORD_ERROR", 19, "密码错误");
	public static final ResultCode NOT_ACTIVATED = of("NOT_ACTIVATED", 20, "未激活");
	public static final ResultCode ACTIVATION_REQUIRED = of("ACTIVATION_REQUIRED", 21);
	public static final ResultCode ACTIVATION_CODE_INVALID = of("ACTIVATION_CODE_INVALID", 22, "激活码无效");
	public static final ResultCode REGISTER_FORBIDDEN = of("REGISTER_FORBIDDEN", 23, "不允许注册");
	public static final ResultCode VER_CODE_ERROR = of("VER_CODE_ERROR", 24, "验证码错误");
	public static final ResultCode VERIFY_TIMEOUT = of("VERIFY_TIMEOUT", 25, "验证码已过期");
	public static final ResultCode QRCODE_TIMEOUT = of("QRCODE_TIMEOUT", 26, "二维码已过期");
	public static final ResultCode REFRESH_REQUIRED = of("REFRESH_REQUIRED", 27);
	// data
	public static final ResultCode NOT_FOUND = of("NOT_FOUND", 30, "未找到");
	public static final ResultCode NO_RESULT = of("NO_RESULT", 31);
	public static final ResultCode NO_FOLDER = of("NO_FOLDER", 32, "文件夹不存在");
	public static final ResultCode FILE_NOT_EXIST = of("FILE_NOT_EXIST", 33, "文件不存在");
	public static final ResultCode FILE_REJECTED = of("FILE_REJECTED", 34);
	public static final ResultCode LACK_OF_SPACE = of("LACK_OF_SPACE", 35, "空间不足");
	public static final ResultCode UPLOAD_ABORTED = of("UPLOAD_ABORTED", 36);
	public static final ResultCode ALREADY_PROCESSED = of("ALREADY_PROCESSED", 37, "已处理过");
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
		return r != null ? r : new ResultCode("UNKNOWN_" + code, code, null);
	}

	public static ResultCode fromCode(short code) {
		return fromCode((int) code);
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return message != null ? message : name;
	}
}
