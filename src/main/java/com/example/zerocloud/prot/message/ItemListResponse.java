package com.example.zerocloud.prot.message;

import com.example.zerocloud.data.GroupUser;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The users who invited this user (or were invited by him): no body; the reply is u16 n, then
 * n x {i64 record number (not kept), i64 userId, u8+name, i64 time (ms), i64 space}.
 */
public class ItemListResponse extends Packet implements OperationCallback {
	List<GroupUser> items = new ArrayList<GroupUser>();

	public ItemListResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		int n = li.readUInt16();
		List<GroupUser> list = new ArrayList<GroupUser>();
		for (int i = 0; i < n; i++) {
			li.readLong();
			long userId = li.readLong();
			int len = li.read();
			String name = len == 0 ? "" : new String(li.readBytes(len), "UTF-8");
			Date time = new Date(li.readLong());
			list.add(new GroupUser(userId, name, time, li.readLong()));
		}
		items = list;
	}

	public List<GroupUser> getItems() {
		return items;
	}
}
