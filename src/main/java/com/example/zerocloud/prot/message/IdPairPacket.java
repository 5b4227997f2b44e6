/*
 * Encodes two ids, firstId then secondId, as a request body and writes the cached bytes to the
 * encrypting stream on progress; encode must run first, since onProgress sends the payload it
 * stored.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;

import java.io.ByteArrayOutputStream;

public class IdPairPacket extends Packet implements ProgressCallback {
	private long firstId;

	private long secondId;

	public IdPairPacket() {
	}

	public IdPairPacket(long id1, long id2) {
		this.firstId = id1;
		this.secondId = id2;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Order matters: the receiver gets firstId before secondId.
		bos.write(ByteUtils.toBytes(firstId));
		bos.write(ByteUtils.toBytes(secondId));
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
