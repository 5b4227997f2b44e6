package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.Date;

/**
 * When a group's avatar last changed: i64 groupId. The reply is i64 time (ms).
 */
public class ServerTime extends Packet implements OperationCallback, ProgressCallback {
	long groupId;
	public Date time;

	public ServerTime(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public byte[] serialize() throws Exception {
		payload = ByteUtils.toBytes(groupId);
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result == ResultCode.SUCCESS)
			time = new Date(new LittleEndianInputStream(in).readLong());
	}
}
