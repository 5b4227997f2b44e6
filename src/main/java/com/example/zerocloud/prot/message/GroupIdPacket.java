/*
 * Encodes one group id as a request body and writes those bytes to the encrypting stream when
 * progress is reported.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;

import java.io.ByteArrayOutputStream;

public class GroupIdPacket extends Packet implements ProgressCallback {
	private long groupId;

	public GroupIdPacket() {
	}

	public GroupIdPacket(long id) {
		groupId = id;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(ByteUtils.toBytes(groupId));
		this.payload = bos.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream es) {
		try {
			// Sends the bytes cached by encode, so encode has to run before this; write errors are
			// only printed.
			es.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
