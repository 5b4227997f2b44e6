package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;


/**
 * The space that can still be bought: no body; the reply is i64 used (offset), i64 total (length),
 * i64 the largest total allowed (total), in bytes.
 */
public class RangeResponse extends Packet implements OperationCallback {
	long offset;
	long length;
	long total;

	public RangeResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		offset = li.readLong();
		length = li.readLong();
		total = li.readLong();
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public long getTotal() {
		return total;
	}
}
