package com.example.zerocloud.prot.message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Folder;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a password entry to a local file for upload, in the temp directory as "name.pwd": four
 * fields (path, parent path, modified time, thumbnail path), each i64 length + UTF-8, as
 * PwdSubClassActivity reads them back.
 */
public class ProfilePacket extends Packet {
	Folder entry;

	public ProfilePacket(Folder entry) {
		this.entry = entry;
	}

	private static void field(FileOutputStream out, String s) throws Exception {
		byte[] b = (s == null ? "" : s).getBytes("UTF-8");
		out.write(ByteUtils.toBytes((long) b.length));
		out.write(b);
	}

	/** Returns the path of the file written. */
	public String saveProfile() throws Exception {
		File dir = new File(UILApplication.tempDir);
		dir.mkdirs();
		File file = new File(dir, entry.getName().replace('/', '_').replace('.', '_') + ".pwd");
		FileOutputStream out = new FileOutputStream(file);
		try {
			field(out, entry.getPath());
			field(out, entry.getParentPath());
			field(out, entry.getModifiedTime());
			field(out, entry.getThumbnailPath());
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
