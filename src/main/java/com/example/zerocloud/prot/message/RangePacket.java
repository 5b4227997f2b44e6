package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import com.example.zerocloud.prot.constants.MemberRole;

/**
 * Sets a member's role in a group: i64 groupId, i64 memberId, u8 MemberRole ordinal.
 */
public class RangePacket extends Packet implements ProgressCallback {
	long groupId;
	long memberId;
	MemberRole role;

	public RangePacket(long groupId, long memberId, MemberRole role) {
		this.groupId = groupId;
		this.memberId = memberId;
		this.role = role;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(groupId));
		out.write(ByteUtils.toBytes(memberId));
		out.write(role.ordinal());
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}
}
