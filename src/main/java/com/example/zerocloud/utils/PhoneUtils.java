package com.example.zerocloud.utils;

import java.util.regex.Pattern;

/**
 * 手机号与邮箱格式校验
 */
public class PhoneUtils {

	// 11 digits starting with 1 and a second digit 3-9 (mainland mobile numbers).
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否为手机号
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/**
	 * 是否为合法邮箱
	 */
	public static boolean isValidEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
