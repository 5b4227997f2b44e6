package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.model.Block;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Sends a push notification to push groups: u8+title, u16 len + content (UTF-8), u16 n, then n x
 * i64 push group id.
 */
public class BlockListPacket extends Packet implements ProgressCallback {
	String title;
	String content;
	List<Block> groups;

	public BlockListPacket(String title, String content, List<Block> groups) {
		this.title = title;
		this.content = content;
		this.groups = groups;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] t = (title == null ? "" : title).getBytes("UTF-8");
		out.write(t.length);
		out.write(t);
		byte[] c = (content == null ? "" : content).getBytes("UTF-8");
		out.write(ByteUtils.toBytes(c.length));
		out.write(c);
		out.write(ByteUtils.toBytes(groups == null ? 0 : groups.size()));
		if (groups != null)
			for (Block b : groups)
				out.write(ByteUtils.toBytes(b.id));
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}
}
