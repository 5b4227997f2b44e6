/*
 * Sends a user id and reads back a one-byte result code, a 16-bit length and that many UTF-8 bytes
 * of text. encode handles its own write exception, so callers need not catch one. onProgress sends
 * the cached payload and lets write errors propagate.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ReadResultPacket extends Packet implements OperationCallback,
		ProgressCallback {

	public ReadResultPacket(long userId) {
		this.userId = userId;
	}

	long userId;

	public int resultCode;

	/**
	 * Stays empty when the reply has no text or when the result is not SUCCESS.
	 */
	public String resultText = "";
	
	int dataLength;

	public byte[] encode() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			bos.write(ByteUtils.toBytes(userId));
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.payload = bos.toByteArray();

		return payload;
	}

	@Override
	public void onResult(DecryptingInputStream ds, ResultCode result)
			throws Exception {
		if (result != ResultCode.SUCCESS) {
			return;
		}

		try {
			LittleEndianInputStream li = new LittleEndianInputStream(ds);

			resultCode = li.read();
			dataLength = li.readUInt16();

			// Unlike the list packets, the text is read at its exact length, with no 16-byte
			// padding.
			if(dataLength != 0)
				resultText = new String(li.readBytes(dataLength),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onProgress(EncryptingOutputStream es) throws Exception {
		es.write(payload, 0, payload.length);
	}

}
