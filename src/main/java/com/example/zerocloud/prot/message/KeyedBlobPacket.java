/*
 * Requests a piece of data by sequence number and size mode, then reads the returned bytes. encode
 * stores the sequence and the mode's ordinal in the inherited payload, and onProgress sends it. On
 * success, onResult reads a length and then, through readData, that many bytes into the public
 * data field.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.types.ImageSize;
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
 * 根据标识获取指定的数据
 * 
 */
public class KeyedBlobPacket extends Packet implements OperationCallback,
		ProgressCallback {
	/**
	 * 数据标识
	 */
	private long sequence;
	/**
	 * 尺寸类型
	 */
	private ImageSize mode;
	/**
	 * 数据
	 */
	public byte[] data;

	/**
	 * 编码
	 */
	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(sequence));// 写入标识
		// The ordinal goes out as one byte, so reordering the ImageSize constants changes the
		// value sent; mode must be non-null.
		out.write(mode.ordinal());// 写入尺寸类型
		super.payload = out.toByteArray();
		return super.payload;
	}

	/**
	 * 构造函数
	 * 
	 * @param sequence
	 *            数据标识
	 * 
	 * @param mode
	 *            尺寸类型
	 */
	public KeyedBlobPacket(long sequence, ImageSize mode) {
		super();

		this.sequence = sequence;
		this.mode = mode;
	}

	/**
	 * 获取数据后,的回调 接口实现
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode) {
		// On a failure code data keeps its previous value, which is null if nothing was read before.
		if (resultCode == ResultCode.SUCCESS) {
			LittleEndianInputStream ls = new LittleEndianInputStream(in);
			try {// 读取数据
				data = readData(ls, ls.readUInt32());
			} catch (IOException e) {
				e.printStackTrace();
				// On a read failure, data is cleared rather than left holding a partial result.
				data = null;
				resultCode = ResultCode.IO_ERROR;
			} finally {
			}
		}
	}

	/**
	 * Reads the body in pieces of at most 8192 bytes into a growing buffer, instead of allocating
	 * the whole declared length up front. For a length of 20000 it reads 8192, 8192 and then 3616
	 * bytes.
	 */
	private static byte[] readData(LittleEndianInputStream ls, long length)
			throws IOException {
		// Rejects lengths that cannot index a Java array by throwing IOException, so onResult
		// handles them like any other read failure.
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("invalid data length: " + length);
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		long remaining = length;
		while (remaining > 0) {
			int chunk = (int) Math.min(remaining, 8192);
			byte[] part = ls.readBytes(chunk);
			buffer.write(part, 0, part.length);
			remaining -= chunk;
		}
		return buffer.toByteArray();
	}

	@Override
	public void onProgress(EncryptingOutputStream out) {
		try {
			out.write(payload, 0, payload.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
