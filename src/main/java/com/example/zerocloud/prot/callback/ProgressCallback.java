/*
 * Called with the encrypting output stream that data is written through, and implementations may
 * throw.
 */
package com.example.zerocloud.prot.callback;

import com.example.zerocloud.prot.crypto.EncryptingOutputStream;

public interface ProgressCallback {
	public void onProgress(EncryptingOutputStream eos) throws Exception;
}
