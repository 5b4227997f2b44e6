package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.entity.NamedRecord;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches region (school) names: u8+keyword. The reply is u16 n, then n x u8+name.
 */
public class NameItemsRequest extends Packet implements OperationCallback, ProgressCallback {
	String keyword;
	public List<NamedRecord> items = new ArrayList<NamedRecord>();

	public NameItemsRequest(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] k = (keyword == null ? "" : keyword).getBytes("UTF-8");
		out.write(k.length);
		out.write(k);
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}

	@Override
	public void onResult(DecryptingInputStream in, ResultCode result) throws Exception {
		if (result != ResultCode.SUCCESS)
			return;
		LittleEndianInputStream li = new LittleEndianInputStream(in);
		int n = li.readUInt16();
		List<NamedRecord> list = new ArrayList<NamedRecord>();
		for (int i = 0; i < n; i++) {
			int len = li.read();
			list.add(new NamedRecord(len == 0 ? "" : new String(li.readBytes(len), "UTF-8")));
		}
		items = list;
	}

	public List<NamedRecord> getItems() {
		return items;
	}
}
