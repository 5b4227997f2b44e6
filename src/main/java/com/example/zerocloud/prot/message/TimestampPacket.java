/*
 * Sends a seconds value and reads back the server time. encode stores epochSeconds in the
 * inherited payload, onProgress writes it, and onResult turns the returned seconds into the
 * timestamp Date.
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
import java.util.Date;

/**
 * 获取服务器时间
 * 
 */
public class TimestampPacket extends Packet implements OperationCallback,
		ProgressCallback {
	/**
	 * 服务器时间
	 */
	public Date timestamp;

	public Date getTimestamp() {
		return timestamp;
	}

	public long epochSeconds;

	public TimestampPacket(long epochSeconds) {
		super();
		this.epochSeconds = epochSeconds;
	}

	/**
	 * 编码
	 */
	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(epochSeconds));
		super.payload = out.toByteArray();
		return super.payload;
	}

	/**
	 * 接收服务器数据后，的回调
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode) {
		if (resultCode == ResultCode.SUCCESS) {
			long rer;
			LittleEndianInputStream ls = new LittleEndianInputStream(in);
			try {
				rer = ls.readUInt32();
				// Date takes milliseconds, so the seconds are multiplied by 1000: 86400 becomes
				// 86,400,000 ms, one day after the epoch. rer is a long, so the product is
				// computed in long arithmetic.
				timestamp = new Date(rer * 1000);
			} catch (IOException e) {
				e.printStackTrace();
				resultCode = ResultCode.IO_ERROR;// 设置结果代码
				// The failure is rethrown unchecked, leaving timestamp unchanged; it is null until
				// a read succeeds.
				throw new RuntimeException(e);
			} finally {
			}
		}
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
