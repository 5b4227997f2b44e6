/*
 * Sends a user id with a name and reads back a data block. encode writes the id, a one-byte name
 * length and the UTF-8 name. onResult, on success only, reads a 16-bit length and then the block,
 * padded to a multiple of 16 bytes.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UserNamePacket extends Packet implements OperationCallback,ProgressCallback {
	private long userId;
	private String userName;
	
	public UserNamePacket(long id,String name) {
		userId = id;
		this.userName=name;
	}
	
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(ByteUtils.toBytes(userId));
		byte []data=userName.getBytes("UTF-8");
		bos.write(data.length);
		bos.write(data);
		this.payload = bos.toByteArray();
		return this.payload;
	}


private int length;
/**
 * The unpadded length from the reply; it is 0 until a successful onResult.
 */
public int getLength() {
	return length;
}

/**
 * Returns the padded block, so callers should use getLength to trim it; it is null before a
 * successful reply.
 */
public byte[] getData() {
	return data2;
}

private byte[] data2;

public void onResult(DecryptingInputStream ds, ResultCode result) throws Exception
{
	try {
		if (result == ResultCode.SUCCESS) {
			LittleEndianInputStream li = new LittleEndianInputStream(ds);
			length = li.readUInt16();
			// 读取长度按16字节对齐，length保留原始长度
			int len2 = length;
			if ((length & 0xf) != 0) {
				int v = length >> 4;
				// Example: length 33 gives v 2 and len2 48.
				len2 = (v + 1) << 4;
			}
			data2 = li.readBytes(len2);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

@Override
public void onProgress(EncryptingOutputStream es) throws Exception {
	try {
		es.write(payload, 0, payload.length);
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
