package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.upload.TimedTransferTask;

import java.io.ByteArrayOutputStream;

/**
 * Reads a range of a group file's part: i64 group file id, i64 handle, i64 serverId, i64 the
 * file's total size, i64 offset, i64 length.
 */
public class ReadGroupFileRequest extends Packet implements OperationCallback, ProgressCallback {
	long fileId;
	long handle;
	long serverId;
	long totalSize;
	long offset;
	long length;
	TimedTransferTask task;
	Object lock;

	public ReadGroupFileRequest(long fileId, long handle, long serverId, long totalSize, long offset,
			long length, TimedTransferTask task, Object lock) {
		this.fileId = fileId;
		this.handle = handle;
		this.serverId = serverId;
		this.totalSize = totalSize;
		this.offset = offset;
		this.length = length;
		this.task = task;
		this.lock = lock;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(fileId));
		out.write(ByteUtils.toBytes(handle));
		out.write(ByteUtils.toBytes(serverId));
		out.write(ByteUtils.toBytes(totalSize));
		out.write(ByteUtils.toBytes(offset));
		out.write(ByteUtils.toBytes(length));
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	/** The reply body is the bytes read (at most the length asked for). */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		ByteArrayOutputStream b = new ByteArrayOutputStream((int) Math.min(length, 1 << 20));
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0) {
			b.write(buf, 0, n);
			if (task != null && task.state == TaskState.Canceled)
				break;
		}
		data = b.toByteArray();
	}

	public byte[] getData() {
		return data;
	}
}
