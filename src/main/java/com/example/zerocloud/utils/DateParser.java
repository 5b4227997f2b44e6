package com.example.zerocloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期字符串解析。格式化用 DateFormatter。
 */
public class DateParser {

	// Tried in order: the full form DateFormatter.formatDateTime writes, then a plain date.
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Throws IllegalArgumentException when the text matches none of the patterns.
	 */
	public static Date parse(String text) {
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new IllegalArgumentException("unparseable date: " + text);
	}

	/**
	 * month counts from 1 (January). Seconds and milliseconds are 0.
	 */
	public static long toMillis(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, 0);
		return calendar.getTimeInMillis();
	}
}
