/*
 * Encodes a text as a one-byte length plus its UTF-8 bytes, and writes the cached payload to the
 * stream's sink on progress.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TextPacket extends Packet implements ProgressCallback {

	public TextPacket() {

	}

	public TextPacket(String text) {
		this.text = text;
	}

	public String text;

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A null text, which the no-argument constructor allows, throws NullPointerException here.
		byte[] data = this.text.getBytes("UTF-8");
		// Only the low 8 bits of the length are written, so the prefix ranges from 0 to 255.
		bos.write(data.length);
		bos.write(data);
		this.payload = bos.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream es) {
		try {
			es.sink.write(payload);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
