package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.group.GroupType;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * 包含序列和类别
 * 
 *
 */
public class SerialCategoryPacket  extends Packet implements ProgressCallback {
	private long serial;
	private GroupType category;
	public SerialCategoryPacket() {
		super();
	}
	public SerialCategoryPacket(long serial, GroupType category) {
		super();
		this.serial = serial;
		this.category = category;
	}
	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(serial));
		// Sent as the ordinal in one byte, so reordering the GroupType constants changes the wire
		// value. The no-argument constructor leaves category null.
		out.write(category.ordinal());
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
