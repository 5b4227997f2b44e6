/*
 * Writes a key and a value as UTF-8 bytes, each behind a one-byte length, into the inherited
 * payload that onProgress sends.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 键值数据包，键为空时只写入长度
 * 
 */
public class KeyValuePacket extends Packet implements ProgressCallback {
	private String key;
	private String value;

	public KeyValuePacket(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytesKey = key.getBytes("UTF-8");
		byte[] bytesValue = value.getBytes("UTF-8");
		// Only the low 8 bits of each length are written, so strings up to 255 UTF-8 bytes fit the
		// prefix. For an empty key the payload starts with a single 0 and the value's length
		// follows at once. Both strings must be non-null.
		out.write(bytesKey.length);
		if (bytesKey.length != 0) {
			out.write(bytesKey);
		}
		out.write(bytesValue.length);
		out.write(bytesValue);
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(super.payload, 0, payload.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
