package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * The answer to a QR login request: u16 n + the request's random key, u8 action (1 allow, 0
 * refuse), u32 plain length of data, u16 n + data (the session payload, encrypted), u16 n +
 * signature.
 */
public class FramedPacket extends Packet implements ProgressCallback {
	byte[] key;
	int action;
	byte[] content;
	int contentLength;
	byte[] signature;

	public FramedPacket(byte[] key, int action, byte[] content, int contentLength, byte[] signature) {
		this.key = key;
		this.action = action;
		this.content = content;
		this.contentLength = contentLength;
		this.signature = signature;
	}

	private static void writeBlock(ByteArrayOutputStream out, byte[] b) throws Exception {
		byte[] d = b == null ? new byte[0] : b;
		out.write(ByteUtils.toBytes(d.length));
		out.write(d);
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeBlock(out, key);
		out.write(action);
		out.write(ByteUtils.intToBytes(contentLength));
		writeBlock(out, content);
		writeBlock(out, signature);
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}
}
