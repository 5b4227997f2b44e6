/*
 * Finds storage mount paths once and keeps them in storagePaths. The primary external storage
 * directory comes first, followed by paths picked from the output of the mount command.
 * getStoragePath chooses one of them by type.
 */
package com.example.zerocloud.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取不同存储设备的路径
 */
public class StorageUtil {
	
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 存储设备的路径:内部SD卡-0 外部SD卡-1 OTG-2
	 */
	public static String getStoragePath(int type) {
		if (storagePaths == null) {
			storagePaths = loadStoragePaths();
		}
		
		// With no paths an empty string is returned; with one path, that path is returned whatever
		// type asks for.
		if (storagePaths.size() == 0) {
			return "";
		} else if (storagePaths.size() == 1) {
			return storagePaths.get(0);
		}

		// Any type of 2 or more gives the last path, such as the third of three.
		if (type >= 2) {
			return storagePaths.get(storagePaths.size() - 1);
		}
		return storagePaths.get(type);
	}

	static List<String> storagePaths = null;
	
	/**
	 * 列出所有的存储设备路径
	 * @return List<String>
	 */
	@SuppressWarnings("deprecation")
	public static List<String> loadStoragePaths() {
		if (storagePaths != null) {
			return storagePaths;
		}
		storagePaths = new ArrayList<String>();

		try {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			storagePaths.add(sdcard);
		} catch (Exception e) {
			e.printStackTrace();
		}

		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader = null;
		InputStream inputStream = null;
		try {
			Process process = Runtime.getRuntime().exec("mount");
			inputStream = process.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// Lines mentioning secure or asec are skipped before the storage test.
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))
					continue;
				if (line.contains("storage")) {
					// The second space-separated column of a mount line is taken as its mount
					// point.
					String[] columns = line.split(" ");
					if (columns != null && columns.length > 1) {
						String mountPoint = columns[1];
						mountPoint.split("/");
						if (mountPoint.contains("sdcard")
								&& !storagePaths.contains(mountPoint)) { // 外置SDcard或USB设备
							// Paths containing sdcard, such as /storage/sdcard1, are appended, and
							// the contains check keeps them from being added twice.
							storagePaths.add(mountPoint);
						}
						// 内置SDcard
						if (mountPoint.contains("0")
								&& mountPoint.split("/").length == 4
								&& !storagePaths.contains(mountPoint)) {
							// /storage/emulated/0 splits into four parts (an empty one, storage,
							// emulated, 0), so it is inserted at the front as the internal card.
							storagePaths.add(0, mountPoint);
						}
					}
				}
			}
			Logger.logInfo("外置SD卡或者USB设备路径", storagePaths.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return storagePaths;
	}
}
