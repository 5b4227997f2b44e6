package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Rolls back a transaction: i64 transaction id.
 */
public class CancelTransactionRequest extends Packet implements ProgressCallback {
	long transactionId;

	public CancelTransactionRequest(long transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(transactionId));
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}
}
