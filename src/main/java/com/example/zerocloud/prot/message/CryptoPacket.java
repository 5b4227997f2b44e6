/*
 * Serializes a session id, timestamp, length, data block, flags and key into one byte array, and
 * writes that array to an encrypting stream when progress is reported. encode builds the bytes and
 * caches them in payload, and onProgress sends only what encode last cached, so encode must run
 * first.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;

import java.io.ByteArrayOutputStream;

public class CryptoPacket extends Packet implements ProgressCallback {
	private long sessionId;
	private long timestamp;
	private byte[] keyData;
	private byte[] payload2;
	private int flags;

	public CryptoPacket() {
	}
	
	/**
	 * Keeps the given arrays by reference, so changes the caller makes to them afterwards show up
	 * in the next encode.
	 */
	public CryptoPacket(long sessionID, long timestamp, byte[] key,
			byte[] data, int flags, int len) {
		this.sessionId=sessionID;
		this.timestamp=timestamp;
		this.keyData = key;
		this.payload2=data;
		this.flags=flags;
		this.length=len;
	}
	
	private int length;

	public byte[] encode() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(ByteUtils.toBytes(sessionId));
		bos.write(ByteUtils.toBytes(timestamp));
		bos.write(ByteUtils.toBytes(length));
		bos.write(payload2);
		bos.write(ByteUtils.toBytes(flags));
		bos.write(keyData);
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
