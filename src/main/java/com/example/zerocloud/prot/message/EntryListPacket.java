package com.example.zerocloud.prot.message;

import com.example.zerocloud.application.UILApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a contact backup to a local file for upload: the contacts as a Java-serialized ArrayList,
 * in the temp directory under the backup's name.
 */
public class EntryListPacket extends Packet {
	List<?> contacts;
	String name;

	public EntryListPacket(List<?> contacts, String name) {
		this.contacts = contacts;
		this.name = name;
	}

	/** Returns the path of the file written. */
	public String saveEntries() throws Exception {
		File dir = new File(UILApplication.tempDir);
		dir.mkdirs();
		File file = new File(dir, name.replace('/', '_'));
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(new ArrayList<Object>(contacts));
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
