package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;


/**
 * Asks the key server for a group's key: i64 groupId. The reply is u16 n + key, u16 m + salt.
 */
public class BinaryPayload extends Packet implements OperationCallback, ProgressCallback {
	long groupId;
	public byte[] key;
	public byte[] salt;

	public BinaryPayload(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public byte[] buildPayload() throws Exception {
		payload = ByteUtils.toBytes(groupId);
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
		int n = li.readUInt16();
		key = n == 0 ? new byte[0] : li.readBytes(n);
		n = li.readUInt16();
		salt = n == 0 ? new byte[0] : li.readBytes(n);
	}
}
