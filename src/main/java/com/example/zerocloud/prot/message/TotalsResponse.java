package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.UsageRecord;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Space per data server: no body; the reply is i64 used, i64 total, u16 n, then n x {i64 serverId,
 * i64 used, i64 total} (bytes).
 */
public class TotalsResponse extends Packet implements OperationCallback {
	public long usedSpace;
	public long totalSpace;
	public List<UsageRecord> items;

	public TotalsResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		usedSpace = li.readLong();
		totalSpace = li.readLong();
		int n = li.readUInt16();
		List<UsageRecord> list = new ArrayList<UsageRecord>();
		for (int i = 0; i < n; i++) {
			UsageRecord r = new UsageRecord();
			r.id = li.readLong();
			r.usedSpace = li.readLong();
			r.totalSpace = li.readLong();
			list.add(r);
		}
		items = list;
	}
}
