package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import com.example.zerocloud.prot.constants.MemberRole;

/**
 * Sets a member's role in the session's current group (the last GET_GROUP_MEMBERS): i64 userId,
 * i64 memberId (the member's user id), u8 MemberRole ordinal.
 */
public class RangePacket extends Packet implements ProgressCallback {
	long userId;
	long memberId;
	MemberRole role;

	public RangePacket(long userId, long memberId, MemberRole role) {
		this.userId = userId;
		this.memberId = memberId;
		this.role = role;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(userId));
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
