package com.example.zerocloud.prot.common;

import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base64 (standard alphabet, with padding) plus the name helpers used when a name is taken:
 * "a.txt" becomes "a(1).txt", "a(1).txt" becomes "a(2).txt", a folder "新建文件夹" becomes
 * "新建文件夹(1)".
 */
public class Base64Codec {

	private static final Pattern NUMBERED = Pattern.compile("^(.*)\\((\\d+)\\)$");

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String encode(String text) {
		try {
			return encode(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The base name with its "(n)" counter raised by one, or "(1)" added. */
	public static String nextFolderName(String name) {
		Matcher m = NUMBERED.matcher(name);
		if (m.matches())
			return m.group(1) + "(" + (Long.parseLong(m.group(2)) + 1) + ")";
		return name + "(1)";
	}

	/** Like nextFolderName, on the part before the extension. */
	public static String nextFileName(String name) {
		int dot = name.lastIndexOf('.');
		if (dot <= 0)
			return nextFolderName(name);
		return nextFolderName(name.substring(0, dot)) + name.substring(dot);
	}

	public static String nextName(String name) {
		return nextFileName(name);
	}

	/** True for picture files (by extension), which get a thumbnail and show in the gallery. */
	public static boolean needsThumbnail(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
		return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("bmp") || ext.equals("webp");
	}
}
