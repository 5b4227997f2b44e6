/*
 * Runs a key and a value through StringEncoder and stores them in the inherited payload as UTF-8
 * bytes, each behind a one-byte length. onProgress then writes that payload out.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.StringEncoder;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 通讯传输信息之前，先对其编码
 * 
 */
public class EncodedKeyValuePacket extends Packet implements ProgressCallback {
	private String key;
	private String value;

	public EncodedKeyValuePacket(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	/**
	 * 编码
	 */
	public byte[] encode() throws Exception {
		StringEncoder stringEncoder = new StringEncoder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytesKey = key.getBytes("UTF-8");
		// An empty key skips the encoder and goes out as a single zero byte. A non-empty key's
		// prefix is the length of its encoded form, not of the original string.
		if (bytesKey.length != 0) {
			String encodedKey = stringEncoder.encode(key);
			bytesKey = encodedKey.getBytes("UTF-8");
			out.write(bytesKey.length);
			out.write(bytesKey);
		} else {
			out.write(bytesKey.length);
		}

		// The value is always encoded, even when it is empty.
		String encodedValue = stringEncoder.encode(value);
		byte[] bytesValue = encodedValue.getBytes("UTF-8");
		out.write(bytesValue.length);
		out.write(bytesValue);
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			// Sends whatever encode last stored in payload, so encode has to run first.
			out.write(super.payload, 0, payload.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
