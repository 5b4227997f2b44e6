package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Renames a folder of the space kind ("WP", "MP", "PP"): u8+kind, i64 id, u8 plain name length,
 * the encrypted name (whole 16-byte blocks).
 */
public class FolderRenameRequest extends Packet implements ProgressCallback {
	String kind;
	long id;
	int nameLength;
	byte[] encryptedName;

	public FolderRenameRequest(String kind, long id, int nameLength, byte[] encryptedName) {
		this.kind = kind;
		this.id = id;
		this.nameLength = nameLength;
		this.encryptedName = encryptedName;
	}

	@Override
	public byte[] serialize() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] k = kind.getBytes("UTF-8");
		out.write(k.length);
		out.write(k);
		out.write(ByteUtils.toBytes(id));
		out.write(nameLength);
		out.write(encryptedName);
		payload = out.toByteArray();
		return payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) throws Exception {
		out.write(payload, 0, payload.length);
	}
}
