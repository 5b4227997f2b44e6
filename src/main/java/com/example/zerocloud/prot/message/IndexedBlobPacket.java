/*
 * Builds a payload of an offset, a count and a block of bytes, which onProgress writes out once
 * encode has run.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/***
 * 存储数据的信息包
 * 
 */
public class IndexedBlobPacket extends Packet implements ProgressCallback {
	private long offset;
	private int count;
	private byte[] data;

	public IndexedBlobPacket() {
		super();
	}

	public IndexedBlobPacket(long offset, int count, byte[] data) {
		super();
		this.offset = offset;
		this.count = count;
		this.data = data;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(offset));
		// count is written as given and is not derived from data.length. data follows with no
		// length of its own and must be non-null.
		out.write(ByteUtils.toBytes(count));
		out.write(data);
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(super.payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
