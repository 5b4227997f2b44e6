package com.example.zerocloud.cache2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.zerocloud.utils.FileOpener;

import java.io.File;

/**
 * 通过系统选择器把文件发送给其他应用
 */
public class FileSharer {

	/**
	 * Offers the file through a chooser titled title; subject goes into EXTRA_SUBJECT.
	 */
	public static void share(String title, String subject, File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(FileOpener.getMimeType(file.getName()));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
