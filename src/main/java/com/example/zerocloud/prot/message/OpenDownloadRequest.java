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
 * Opens a part of a group file for reading: i64 groupId, u8+name (the part's name), i64 group file
 * id, i64 handle. The reply is i64 the number of bytes the part holds.
 */
public class OpenDownloadRequest extends Packet implements OperationCallback, ProgressCallback {
	long groupId;
	String name;
	long fileId;
	long handle;
	long length;

	public OpenDownloadRequest(long groupId, String name, long fileId, long handle) {
		this.groupId = groupId;
		this.name = name;
		this.fileId = fileId;
		this.handle = handle;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(groupId));
		byte[] n = (name == null ? "" : name).getBytes("UTF-8");
		out.write(n.length);
		out.write(n);
		out.write(ByteUtils.toBytes(fileId));
		out.write(ByteUtils.toBytes(handle));
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result == ResultCode.SUCCESS)
			length = new LittleEndianInputStream(in).readLong();
	}

	public long getLength() {
		return length;
	}
}
