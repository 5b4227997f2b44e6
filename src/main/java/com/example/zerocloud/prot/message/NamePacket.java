/*
 * Encodes a name as a one-byte length followed by its UTF-8 bytes, and writes the cached result to
 * the encrypting stream on progress.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NamePacket extends Packet implements ProgressCallback {
	public NamePacket(String name) {
		this.name = name;
	}

	private String name;

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = this.name.getBytes("UTF-8");
		// write(int) keeps only the low 8 bits, so the prefix holds the byte length modulo 256.
		bos.write(data.length);
		bos.write(data);
		this.payload = bos.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream es) {
		try {
			es.write(payload, 0, payload.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
