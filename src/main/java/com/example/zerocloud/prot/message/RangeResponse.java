package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;


/**
 * What inviting friends earns (AddSpaceActivity): no body; the reply is i64 the largest total it
 * brings the account to (offset), i64 the bonus per invited friend (length), i64 the account's
 * total now (total), in bytes.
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
