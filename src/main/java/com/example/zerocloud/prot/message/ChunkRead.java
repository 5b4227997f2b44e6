package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;

/**
 * Fetches the stored picture of a file (the preview SET_THUMBNAIL saved): i64 fileId, i64 ownerId.
 * The reply is u32 plain length, then the picture as stored (encrypted with the owner's file key,
 * whole 16-byte blocks) to the end of the body.
 */
public class ChunkRead extends Packet implements OperationCallback, ProgressCallback {
	long fileId;
	long ownerId;
	int length;

	public ChunkRead(long fileId, long ownerId) {
		this.fileId = fileId;
		this.ownerId = ownerId;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(fileId));
		out.write(ByteUtils.toBytes(ownerId));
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
		length = (int) li.readUInt32();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0)
			b.write(buf, 0, n);
		data = b.toByteArray();
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
}
