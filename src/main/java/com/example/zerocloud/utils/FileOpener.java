package com.example.zerocloud.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.example.zerocloud.application.UILApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 用系统中能处理该类型的应用打开文件
 */
public class FileOpener {

	/**
	 * Starts ACTION_VIEW for the file, typed by its extension (any type when unknown). A missing
	 * viewer is only logged.
	 */
	public static void open(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logWarn("FileOpener", "no viewer for " + file.getName());
		}
	}

	/**
	 * Copies the stream (an asset) to tempDir/name first, then opens that copy. The stream is
	 * closed.
	 */
	public static void open(Context context, InputStream in, String name) {
		File dir = new File(UILApplication.tempDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		open(context, file);
	}

	public static String getMimeType(String name) {
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			String ext = name.substring(dot + 1).toLowerCase(Locale.US);
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type != null ? type : "*/*";
	}
}
