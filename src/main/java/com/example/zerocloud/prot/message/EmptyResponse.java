package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;

/**
 * A request with an empty body (sends a verification code to the bound phone).
 */
public class EmptyResponse extends Packet implements ProgressCallback {

	public EmptyResponse() {
	}

	@Override
	public byte[] serialize() {
		payload = new byte[0];
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
	}
}
