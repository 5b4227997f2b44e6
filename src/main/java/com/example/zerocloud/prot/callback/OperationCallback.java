/*
 * Receives a remote operation's result code with the decrypting input stream to read its reply
 * from, and implementations may throw.
 */
package com.example.zerocloud.prot.callback;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;

public interface OperationCallback {
	public void onResult(DecryptingInputStream dis, ResultCode result) throws Exception;
}
