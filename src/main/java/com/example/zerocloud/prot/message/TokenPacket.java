/*
 * Sends a header and a label and reads a token back. encode writes the header's length through
 * ByteUtils.toBytes, the header bytes, and then the label behind a one-byte UTF-8 length.
 * onProgress sends that payload. onResult reads a length-prefixed body, then parses the version
 * field and the token from that body in memory.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取Token数据
 * 
 */
public class TokenPacket extends Packet implements OperationCallback,
		ProgressCallback {
	private String label;

	private byte[] header;

	public int version;
	public byte[] token;

	public TokenPacket(byte[] header, String label) {
		super();
		this.header = header;
		this.label = label;
	}

	/**
	 * 编码
	 */
	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// header and label must both be non-null.
		out.write(ByteUtils.toBytes(header.length));
		out.write(header);
		byte[] labels = label.getBytes("UTF-8");
		out.write(labels.length);
		out.write(labels);
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(super.payload, 0, payload.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收到token
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode)
			throws Exception {
		if (resultCode == ResultCode.SUCCESS) {
			LittleEndianInputStream ls = new LittleEndianInputStream(in);
			try {
				// This local version shadows the field and holds the body's byte count, not the
				// version.
				int version = ls.readUInt16();
				try {
					// The whole body is read first, so parsing its inner fields stays within those
					// bytes.
					byte[] tokenBody = ls.readBytes(version);
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							tokenBody);
					LittleEndianInputStream littleEndianInputStream = new LittleEndianInputStream(
							byteArrayInputStream);
					this.version = littleEndianInputStream.readUInt16();
					// 读取token
					token = littleEndianInputStream.readBytes(version - 2);
				} catch (Exception e) {
					// Errors from both stages are printed and swallowed, so nothing is thrown
					// despite the throws clause, and token keeps its previous value on failure.
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
