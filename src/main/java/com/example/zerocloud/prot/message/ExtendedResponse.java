package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;


/**
 * The user's package: no body; the reply is u8 packageType (0 none), i32 remainingTime (seconds,
 * negative when expired), i64 startTime (ms).
 */
public class ExtendedResponse extends Packet implements OperationCallback {
	public int packageType;
	public int remainingTime;
	public long startTime;

	public ExtendedResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		packageType = li.read();
		remainingTime = li.readInt();
		startTime = li.readLong();
	}
}
