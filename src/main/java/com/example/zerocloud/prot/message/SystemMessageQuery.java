package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.constants.MessageFields;
import com.example.zerocloud.prot.constants.MessageType;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fetches the user's queued system messages: i64 from (ms), i64 to (ms, 0 = now), i64 offset,
 * i64 count, u8 MessageFields ordinal, u8 descending. The reply is u16 n, then n messages (README,
 * Protocol); a non-empty list is handed to the observers as a List of GroupMessage.
 */
public class SystemMessageQuery extends Packet implements OperationCallback, ProgressCallback {
	Date from;
	Date to;
	long offset;
	long count;
	MessageFields order;
	boolean descending;
	public List<GroupMessage> messages = new ArrayList<GroupMessage>();

	public SystemMessageQuery(Date from, Date to, long offset, long count, MessageFields order, boolean descending) {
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
		List<GroupMessage> list = new ArrayList<GroupMessage>();
		for (int i = 0; i < n; i++) {
			long messageId = li.readLong();
			MessageType type = MessageType.fromValue(li.read());
			GroupMessage m = GroupMessage.create(type);
			m.messageId = messageId;
			m.groupId = li.readLong();
			m.groupName = text8(li);
			m.userId = li.readLong();
			m.userName = text8(li);
			m.senderId = li.readLong();
			m.time = new Date(li.readLong());
			m.title = text8(li);
			int len = (int) li.readUInt32();
			m.data = len == 0 ? new byte[0] : li.readBytes(len);
			m.dataLength = (int) li.readUInt32();
			m.needDeal = li.read();
			long keyId = li.readLong();
			String contentType = text8(li);
			if (m instanceof GroupChatMessage) {
				GroupChatMessage c = (GroupChatMessage) m;
				c.content = m.data;
				c.keyId = keyId;
				c.contentType = contentType;
			}
			list.add(m);
		}
		messages = list;
		if (!list.isEmpty()) {
			setChanged();
			notifyObservers(list);
		}
	}
}
