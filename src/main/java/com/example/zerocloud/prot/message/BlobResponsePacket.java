/*
 * Requests data at an offset and reads the reply. encode puts the offset into the inherited
 * payload, and onProgress sends that payload. onResult fills length and data from a successful
 * response, and getData and getLength return those fields. encode must run before onProgress,
 * because onProgress only sends what encode last stored.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 获取数据
 * 
 */
public class BlobResponsePacket extends Packet implements OperationCallback,
		ProgressCallback {
	/**
	 * 偏移量
	 */
	private long offset;
	/**
	 * 长度
	 */
	private int length;
	/**
	 * 数据
	 */
	private byte[] data;

	public BlobResponsePacket(long offset) {
		super();
		this.offset = offset;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(offset));
		super.payload = out.toByteArray();
		return super.payload;
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			// Writes to the stream's sink field directly, rather than calling write on the
			// EncryptingOutputStream as the other packets do.
			out.sink.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回调接口实现
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode) {
		// On any other result code, length and data keep their previous values.
		if (resultCode == ResultCode.SUCCESS) {
			// Reads from the stream's source field instead of wrapping the DecryptingInputStream
			// itself; the length read first sets how many bytes readBytes takes.
			LittleEndianInputStream ls = new LittleEndianInputStream(in.source);
			try {
				length = ls.readUInt16();// 读取长度
				data = ls.readBytes(length);// 读取数据
			} catch (IOException e) {
				e.printStackTrace();
				// A failed read clears data, but length may already hold the value read before the
				// failure.
				data = null;
				resultCode = ResultCode.IO_ERROR;
			} finally {
			}
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
}
