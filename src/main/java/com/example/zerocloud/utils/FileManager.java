package com.example.zerocloud.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	/**
	 * Returns false when src is missing or is a directory. The parent directories of target are
	 * created before the rename.
	 */
	public static boolean renameFile(String src, String target) {
		File a = new File(src);
		if ((!a.exists()) || !a.isFile())
			return false;
		File b = new File(target);
		if (!b.exists()) {
			try {
				b.getParentFile().mkdirs();
				b.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return a.renameTo(b);
	}

	/**
	 * 递归的删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 * @return boolean Returns "true" if all deletions were successful. If a
	 *         deletion fails, the method stops attempting to delete and returns
	 *         "false".
	 */
	public static boolean deleteRecursively(File dir) {
		// A plain file is deleted directly. The first failure stops the walk, and anything already
		// deleted stays deleted.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children.length == 0) {
				boolean success = dir.delete();
				if (!success) {
					return false;
				}
				return true;
			}
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空,删除目录本身.
		return dir.delete();
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		// Returns true even when oldPath does not exist and nothing is copied. An existing newPath
		// is overwritten.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			File newfile = new File(newPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				if (!newfile.exists()) {
					newfile.getParentFile().mkdirs();
					try {
						newfile.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
			return true;
		} catch (Exception e) {
			Logger.logWarn("debug", "复制单个文件操作出错");
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * A new empty ".tmp" file in dir whose name starts with name. createTempFile needs a prefix of
	 * at least three characters, so a shorter name is padded with underscores.
	 */
	public static File createTempFile(String name, File dir) throws IOException {
		return File.createTempFile(name.length() < 3 ? name + "___" : name, null, dir);
	}

	/**
	 * The rename frees the original name before deletion. If the rename fails, f is left in place.
	 */
	public static void deleteFile(final File f) {
		File tmp = new File(f.getAbsolutePath() + System.currentTimeMillis());
		f.renameTo(tmp);
		tmp.delete();
	}

	/**
	 * Refuses to overwrite an existing destination. File.renameTo may fail across file systems.
	 */
	public static boolean moveFile(String srcPath, String destdPath) {
		File srcFile = new File(srcPath);
		File descFile = new File(destdPath);
		if (descFile.exists())
			return false;
		return srcFile.renameTo(descFile);

	}
}
