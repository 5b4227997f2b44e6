package com.example.zerocloud.prot.message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Album;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a memo to a local file for upload: its whole text in UTF-8, in the temp directory, named
 * after its title (folderPath) with ".txt".
 */
public class NotePacket extends Packet {
	Album memo;

	public NotePacket(Album memo) {
		this.memo = memo;
	}

	/** Returns the path of the file written. */
	public String saveNote() throws Exception {
		File dir = new File(UILApplication.tempDir);
		dir.mkdirs();
		String title = memo.getFolderPath().replace('/', '_').replace('\n', ' ').trim();
		File file = new File(dir, (title.length() == 0 ? "memo" : title) + ".txt");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(memo.getName().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
