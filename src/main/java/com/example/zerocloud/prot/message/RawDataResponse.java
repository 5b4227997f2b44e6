package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Asks who waits behind a scanned login QR code: u16 n + the code's random key. The reply is
 * u8+label (the waiting device) and u8 flag (1 when that device wants to stay logged in).
 */
public class RawDataResponse extends Packet implements OperationCallback, ProgressCallback {
	byte[] key;
	public String label;
	public boolean flag;

	public RawDataResponse(byte[] key) {
		this.key = key;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] k = key == null ? new byte[0] : key;
		out.write(ByteUtils.toBytes(k.length));
		out.write(k);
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
		int n = li.read();
		label = n == 0 ? "" : new String(li.readBytes(n), "UTF-8");
		flag = li.read() != 0;
	}
}
