/*
 * Encodes one user id as a request body. onProgress writes the bytes that encode cached to the
 * encrypting stream, so encode must run first, and write errors are only printed.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;

import java.io.ByteArrayOutputStream;

public class UserIdPacket extends Packet implements ProgressCallback {
	long userId;
	/**
	 * The no-argument constructor leaves userId at 0.
	 */
	public UserIdPacket() {
		
	}

	public UserIdPacket(long id) {
		userId=id;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(ByteUtils.toBytes(userId));
		this.payload = bos.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream es) {
		try {
			es.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
