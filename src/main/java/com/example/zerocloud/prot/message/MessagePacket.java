/*
 * Serializes a group chat message (its send time, kind and text) into the inherited payload for
 * onProgress to write out.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.constants.MemberPermission;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * 群聊天数据包
 * 
 *
 */
public class MessagePacket extends Packet implements ProgressCallback {
	private long sentAt;
	private MemberPermission kind;
	private String text;

	public MessagePacket() {
		super();
	}

	public MessagePacket(long sentAt, MemberPermission kind, String text) {
		super();
		this.sentAt = sentAt;
		this.kind = kind;
		this.text = text;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] byteText = text.getBytes("UTF-8");
		out.write(ByteUtils.toBytes(sentAt));
		// kind is sent as its ordinal in one byte, so reordering the MemberPermission constants
		// changes the value sent. The text follows behind a one-byte UTF-8 length, and both kind
		// and text must be non-null.
		out.write(kind.ordinal());
		out.write(byteText.length);
		out.write(byteText);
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
