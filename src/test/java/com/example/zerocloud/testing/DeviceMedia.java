package com.example.zerocloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Stands in for the device's media store and shared storage, which the upload screen's scanners read. */
public class DeviceMedia extends ContentProvider {

	/** {path, MIME type} of each file the store lists. */
	private static final List<String[]> files = new ArrayList<>();

	public static void install() {
		files.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.MODIFY_AUDIO_SETTINGS);
		Robolectric.setupContentProvider(DeviceMedia.class, "media");
	}

	/** Writes a file into folder/name on the external storage and lists it; returns it. */
	public static File add(String folder, String name, String mime, byte[] content) throws Exception {
		File f = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
		files.add(new String[] { f.getPath(), mime });
		return f;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// content://media/external/{images,video,audio}/media or .../file (then by the MIME types asked)
		String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
		MatrixCursor c = new MatrixCursor(new String[] { "_data", "mime_type", "bucket_display_name", "title_key" });
		for (String[] f : files) {
			boolean match = kind.equals("file") ? args == null || Arrays.asList(args).contains(f[1])
					: f[1].startsWith(kind.equals("images") ? "image/" : kind + "/");
			if (match)
				c.addRow(new Object[] { f[0], f[1], new File(f[0]).getParentFile().getName(), f[0] });
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
