package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.DatedItem;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The history of sent push notifications: i64 from (ms), i64 to (ms, 0 = now), i64 offset,
 * i64 count, u8 MessageFields ordinal (sort field), u8 descending. The reply is u16 n, then
 * n x {u8+title, u16 len + content (UTF-8), i64 time (ms), u32 read, u32 total, u16 m x
 * {i64 push group id, u8+name}}.
 */
public class RecordRangeRequest extends Packet implements OperationCallback, ProgressCallback {
	Date from;
	Date to;
	long offset;
	long count;
	MessageFields order;
	boolean descending;
	List<DatedItem> notifies = new ArrayList<DatedItem>();

	public RecordRangeRequest(Date from, Date to, long offset, long count, MessageFields order, boolean descending) {
		this.from = from;
		this.to = to;
		this.offset = offset;
		this.count = count;
		this.order = order;
		this.descending = descending;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(from == null ? 0L : from.getTime()));
		out.write(ByteUtils.toBytes(to == null ? 0L : to.getTime()));
		out.write(ByteUtils.toBytes(offset));
		out.write(ByteUtils.toBytes(count));
		out.write(order == null ? 0 : order.ordinal());
		out.write(descending ? 1 : 0);
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	static String text8(LittleEndianInputStream li) throws Exception {
		int n = li.read();
		return n == 0 ? "" : new String(li.readBytes(n), "UTF-8");
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		int n = li.readUInt16();
		List<DatedItem> list = new ArrayList<DatedItem>();
		for (int i = 0; i < n; i++) {
			DatedItem d = new DatedItem();
			d.title = text8(li);
			int len = li.readUInt16();
			d.content = len == 0 ? "" : new String(li.readBytes(len), "UTF-8");
			d.time = new Date(li.readLong());
			d.read = (int) li.readUInt32();
			d.total = (int) li.readUInt32();
			int m = li.readUInt16();
			for (int j = 0; j < m; j++) {
				Block b = new Block();
				b.id = li.readLong();
				b.name = text8(li);
				d.receivers.add(b);
			}
			list.add(d);
		}
		notifies = list;
	}

	public List<DatedItem> getNotifies() {
		return notifies;
	}
}
