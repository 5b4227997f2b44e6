package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of user ids the account may push to (the advanced functions' "全部号码段"): no body;
 * the PUSH_RANGES reply is u16 n, n x {i64 start, i64 end}.
 */
public class PairListResponse extends Packet implements OperationCallback {
	public List<KeyValuePair> summary = new ArrayList<KeyValuePair>();

	public PairListResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		int n = li.readUInt16();
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (int i = 0; i < n; i++)
			list.add(new KeyValuePair(li.readLong(), li.readLong()));
		summary = list;
	}
}
