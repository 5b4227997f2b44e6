/*
 * Packs a chunk of bytes with its sequence number and flags into the inherited payload, which
 * onProgress later writes to the outgoing stream.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * 请求创建数据块
 * 
 */
public class DataChunkPacket extends Packet implements ProgressCallback {
	/***
	 * 偏移流
	 */
	private long sequence;
	/***
	 * 内容的标识
	 */
	private int flags;
	/***
	 * 数据
	 */
	private byte[] chunk;

	public DataChunkPacket() {
		super();
	}

	public DataChunkPacket(long sequence, byte[] chunk, int flags) {
		super();
		this.sequence = sequence;
		// The array is stored by reference, so changing it before encode changes what is sent.
		this.chunk = chunk;
		this.flags = flags;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(sequence));
		out.write(ByteUtils.toBytes(flags));
		// No length precedes the chunk, so it runs to the end of the payload. encode needs a
		// non-null chunk, which the no-argument constructor leaves unset.
		out.write(chunk);
		super.payload = out.toByteArray();
		return super.payload;
	}

	/**
	 * 写出编码后的数据
	 */
	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
