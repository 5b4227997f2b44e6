package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.notify.FileInfo;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Sends a chat message to a group. The content is encrypted with the group key:
 * i64 groupId, i64 keyId, u8+contentType, u32 plain length, u32 n + encrypted content (whole
 * 16-byte blocks). The reply is i64 messageId, i64 time (ms). getRecord() then gives the message
 * as the chat stores it (content encrypted with the user's file key).
 */
public class EncryptedPayloadPacket extends Packet implements OperationCallback, ProgressCallback {
	ProtocolClient session;
	long groupId;
	byte[] content;
	String contentType;
	long messageId;
	Date time;

	public EncryptedPayloadPacket(ProtocolClient session, long groupId, byte[] content, String contentType) {
		this.session = session;
		this.groupId = groupId;
		this.content = content == null ? new byte[0] : content;
		this.contentType = contentType == null ? "text" : contentType;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(groupId));
		out.write(ByteUtils.toBytes(session.getGroupKeyId(groupId)));
		byte[] t = contentType.getBytes("UTF-8");
		out.write(t.length);
		out.write(t);
		out.write(ByteUtils.intToBytes(content.length));
		byte[] enc = session.encryptGroupData(groupId, content);
		out.write(ByteUtils.intToBytes(enc.length));
		out.write(enc);
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		messageId = li.readLong();
		time = new Date(li.readLong());
	}

	/** The sent message as a chat record. */
	public FileInfo getRecord() {
		return new FileInfo(session.userId, session.nickname, session.groupName(groupId), groupId,
				MessageType.GroupMessage, time, session.encrypt(content), content.length, null, 0, 0L, messageId,
				session.userId, 0, 0);
	}
}
