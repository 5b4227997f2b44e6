/*
 * Encodes a record key and its label into the inherited payload, which onProgress writes to the
 * outgoing stream after encode has run.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * 记录标签数据包
 * 
 */
public class RecordLabelPacket extends Packet implements ProgressCallback {
	/**
	 * 记录码
	 */
	private long recordKey;
	/***
	 * 标签
	 */
	private String label;

	public RecordLabelPacket() {
		super();
	}

	public RecordLabelPacket(long recordKey, String label) {
		super();
		this.recordKey = recordKey;
		this.label = label;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(recordKey));//记录码
		byte[] bytesLabel = label.getBytes("UTF-8");
		// The label length is a single byte from write(int), keeping only its low 8 bits.
		// RecordTitlePacket, by contrast, writes its length through ByteUtils.toBytes. label must
		// be non-null.
		out.write(bytesLabel.length);//标签长度
		out.write(bytesLabel);//标签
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
