/*
 * Reads a length-prefixed block from a successful response, whose body is padded to a multiple of
 * 16 bytes. getData and getLength return what was read.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.IOException;

/***
 * 包装数据
 * 
 */
public class PaddedDataPacket extends Packet implements OperationCallback {
	/***
	 * 数据长度
	 */
	private int length;
	/***
	 * 数据
	 */
	private byte[] data;

	/***
	 * 数据的回调
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode) {
		if (resultCode == ResultCode.SUCCESS) {
			LittleEndianInputStream little = new LittleEndianInputStream(
					in.source);
			try {
				length = little.readUInt16();
				// 读取数据，长度补齐到16字节的整数倍
				data = little.readBytes((length & 15) != 0 ? ((length >> 4) + 1) << 4
						: length);
			} catch (IOException e) {
				// A failed read is only printed, so length may hold a new value while data keeps
				// its old one.
				e.printStackTrace();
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
