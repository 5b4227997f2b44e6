package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The space per data server as pairs (used, total): it reads the GET_TOTALS reply (i64 used,
 * i64 total, u16 n, n x {i64 serverId, i64 used, i64 total}).
 */
public class PairListResponse extends Packet implements OperationCallback {
	public long usedSpace;
	public long totalSpace;
	public List<KeyValuePair> summary = new ArrayList<KeyValuePair>();

	public PairListResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		usedSpace = li.readLong();
		totalSpace = li.readLong();
		int n = li.readUInt16();
		List<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (int i = 0; i < n; i++) {
			li.readLong();
			list.add(new KeyValuePair(li.readLong(), li.readLong()));
		}
		summary = list;
	}
}
