package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;


/**
 * The user's used and total space: no body; the reply is i64 used, i64 total (bytes).
 */
public class UsedSpaceRequest extends Packet implements OperationCallback {
	public long usedSpace;
	public long totalSpace;

	public UsedSpaceRequest() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		usedSpace = li.readLong();
		totalSpace = li.readLong();
	}
}
