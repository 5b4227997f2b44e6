package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.model.Block;
import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's push groups (ranges of user ids): no body; the reply is u16 n, then
 * n x {i64 id, u8+name, u16 m x {i64 start, i64 end}}. groupList and name are the same list.
 */
public class ItemGroupResponse extends Packet implements OperationCallback {
	public List<Block> groupList = new ArrayList<Block>();
	public List<Block> name = groupList;

	public ItemGroupResponse() {
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		int n = li.readUInt16();
		List<Block> list = new ArrayList<Block>();
		for (int i = 0; i < n; i++) {
			Block b = new Block();
			b.id = li.readLong();
			int len = li.read();
			b.name = len == 0 ? "" : new String(li.readBytes(len), "UTF-8");
			int m = li.readUInt16();
			for (int j = 0; j < m; j++)
				b.items.add(new KeyValuePair(li.readLong(), li.readLong()));
			list.add(b);
		}
		groupList = list;
		name = list;
	}
}
