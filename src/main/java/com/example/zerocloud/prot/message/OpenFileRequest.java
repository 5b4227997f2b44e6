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
 * Opens a part on a data server for reading: u8+kind, u8+name (the part's name), i64 handle. The
 * reply is i64 the number of bytes the part holds.
 */
public class OpenFileRequest extends Packet implements OperationCallback, ProgressCallback {
	String kind;
	String name;
	long handle;
	long length;

	public OpenFileRequest(String kind, String name, long handle) {
		this.kind = kind;
		this.name = name;
		this.handle = handle;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] k = kind.getBytes("UTF-8");
		out.write(k.length);
		out.write(k);
		byte[] n = (name == null ? "" : name).getBytes("UTF-8");
		out.write(n.length);
		out.write(n);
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
