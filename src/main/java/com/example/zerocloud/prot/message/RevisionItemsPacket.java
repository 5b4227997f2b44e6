/*
 * Encodes a revision number, a title and a list of key/value items into the inherited payload that
 * onProgress sends. The order is: the revision, the title behind a one-byte length, the item
 * count, then each item's key and value in list order.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.model.KeyValuePair;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 修改信息数据包
 * 
 *
 */
public class RevisionItemsPacket extends Packet implements ProgressCallback {
	private long revision;
	private String title;
	private List<KeyValuePair> items;

	public RevisionItemsPacket() {
		super();
	}

	public RevisionItemsPacket(long revision, String title,
			List<KeyValuePair> items) {
		super();
		this.revision = revision;
		this.title = title;
		this.items = items;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(revision));
		byte[] bytesTitle = title.getBytes("UTF-8");
		out.write(bytesTitle.length);
		out.write(bytesTitle);
		// A null list is sent as a count of 0 with no entries, the same bytes as an empty list.
		// Which ByteUtils.toBytes overload is used for each key and value depends on
		// KeyValuePair's getter types.
		out.write(ByteUtils.toBytes((items == null) ? 0 : items.size()));
		if (items != null) {
			for (KeyValuePair item : items) {
				out.write(ByteUtils.toBytes(item.getKey()));
				out.write(ByteUtils.toBytes(item.getValue()));
			}
		}
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(super.payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
