/*
 * Reads a whole file into a byte array through a 1000-byte buffer. A missing file or read error
 * prints the exception and returns null.
 */
package com.example.zerocloud.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件相关工具方法
 * 
 * 
 */
public class FileUtils {

	public static byte[] readBytes(File file) {
		byte[] bytes = null;
		try {
			final FileInputStream is = new FileInputStream(file);
			final int bufferSize = 1000;
			final ByteArrayOutputStream bo = new ByteArrayOutputStream(
					bufferSize);
			final byte[] buffer = new byte[bufferSize];
			int bytesRead;
			for (;;) {
				bytesRead = is.read(buffer);
				if (bytesRead == -1)
					break;
				bo.write(buffer, 0, bytesRead);
			}
			is.close();
			bo.close();
			// Calling toByteArray after close still works, because closing a ByteArrayOutputStream
			// has no effect.
			bytes = bo.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bytes;
	}
}
