/*
 * Encodes a record number and its title into the inherited payload for onProgress to send, so
 * encode has to run first.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/***
 * 记录标题
 * 
 */
public class RecordTitlePacket extends Packet implements ProgressCallback {
	/***
	 * 记录码
	 */
	private long recordNumber;
	/**
	 * 记录标题
	 */
	private String title;

	public RecordTitlePacket() {
		super();
	}

	public RecordTitlePacket(long recordNumber, String title) {
		super();
		this.recordNumber = recordNumber;
		this.title = title;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(recordNumber));
		byte[] titleBytes = title.getBytes("UTF-8");
		int length = titleBytes.length;
		// The title length goes through ByteUtils.toBytes(int) rather than a single write(int)
		// byte, so its width is whatever toBytes produces for an int. title must be non-null.
		out.write(ByteUtils.toBytes(length));// 写入标题的长度
		out.write(titleBytes);// 写入标题
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(super.payload, 0, payload.length);// 写入数据
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
