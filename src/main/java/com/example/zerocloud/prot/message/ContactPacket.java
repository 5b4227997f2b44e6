/*
 * Serializes a contact's first name, last name and email into the inherited payload, each as a
 * one-byte length followed by its UTF-8 bytes. onProgress then writes that payload to the outgoing
 * stream, so encode has to run first.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * 联系人数据包，包含联系人的基本信息
 * 
 *
 */
public class ContactPacket extends Packet implements ProgressCallback {
	String firstName;
	String lastName;
	String email;

	public ContactPacket() {
		super();
	}

	public ContactPacket(String firstName, String lastName, String email) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Null fields are replaced with empty strings on the object itself, so an absent name goes
		// out as a single zero length byte.
		if (this.firstName == null) {
			this.firstName = "";
		}
		if (this.lastName == null) {
			this.lastName = "";
		}
		if (this.email == null) {
			this.email = "";
		}
		byte[] firentName = this.firstName.getBytes("UTF-8");
		byte[] lastName = this.lastName.getBytes("UTF-8");
		byte[] email = this.email.getBytes("UTF-8");
		// write(int) keeps only the low 8 bits, so the prefix counts UTF-8 bytes up to 255; "é"
		// counts as 2 bytes, not 1 character.
		out.write(firentName.length);
		out.write(firentName);
		out.write(lastName.length);
		out.write(lastName);
		out.write(email.length);
		out.write(email);
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(super.payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
