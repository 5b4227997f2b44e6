package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Uploads a group avatar: i64 groupId, u32 n, n bytes of the image.
 */
public class DataPacket extends Packet implements ProgressCallback {
	long groupId;
	byte[] image;

	public DataPacket(long groupId, byte[] image) {
		this.groupId = groupId;
		this.image = image;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(groupId));
		out.write(ByteUtils.intToBytes(image.length));
		out.write(image);
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}
}
