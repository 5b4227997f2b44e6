package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Moves a folder into the folder targetId, under a name that is free there: u8+kind, i64 id,
 * i64 targetId, u8 plain name length, the encrypted name (whole 16-byte blocks).
 */
public class FolderMoveRequest extends Packet implements ProgressCallback {
	String kind;
	long id;
	long targetId;
	int nameLength;
	byte[] encryptedName;

	public FolderMoveRequest(String kind, long id, long targetId, int nameLength, byte[] encryptedName) {
		this.kind = kind;
		this.id = id;
		this.targetId = targetId;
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
		out.write(ByteUtils.toBytes(targetId));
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
