/*
 * Asks for one server's details by id and fills the public fields from the reply. encode puts
 * serverId into the inherited payload, and onProgress sends it. On a success code, onResult reads
 * the name, address, level, port and region in that order. The getters and setters expose the same
 * public fields.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.constants.Gender;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 服务器信息
 * 
 */
public class ServerEntryPacket extends Packet implements OperationCallback,
		ProgressCallback {
	/**
	 * 服务器标识
	 */
	public long serverId;
	/**
	 * 服务器名称
	 */
	public String name;
	/**
	 * 服务器地址
	 */
	public String address;
	/**
	 * 服务器地区
	 */
	public String region;
	/**
	 * 服务器端口
	 */
	public int port;

	public ServerEntryPacket(long serverId) {
		super();
		this.serverId = serverId;
	}

	public long getServerId() {
		return serverId;
	}

	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteUtils.toBytes(serverId));
		super.payload = out.toByteArray();
		return super.payload;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * 接收服务器数据后，的回调
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode) {
		if (resultCode == ResultCode.SUCCESS) {
			LittleEndianInputStream littleEndianInputStream = new LittleEndianInputStream(
					in);
			try {
				int length;
				// This local payload shadows the inherited field, so parsing does not overwrite
				// the request bytes that onProgress sends.
				byte[] payload;
				// 读取服务器名称
				length = littleEndianInputStream.read();
				payload = littleEndianInputStream.readBytes(length);
				this.name = ((length == 0) ? "" : new String(payload, "UTF-8"));
				// 读取服务器地址
				length = littleEndianInputStream.read();
				payload = littleEndianInputStream.readBytes(length);
				this.address = ((length == 0) ? "" : new String(payload,
						"UTF-8"));
				// 读取服务器等级
				this.level = Gender.fromValue(littleEndianInputStream.read());
				// 读取端口
				this.port = littleEndianInputStream.read() ;
				// 读取地区
				length = littleEndianInputStream.read();
				// Before the region come the level and the port, each taken from one read() call,
				// so port holds a single read() value rather than a wider integer read.
				payload = littleEndianInputStream.readBytes(length);
				this.region = ((length == 0) ? "" : new String(payload, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
				resultCode = ResultCode.IO_ERROR;// 设置结果代码
				// The failure is rethrown unchecked after printing, so the caller sees it. Fields
				// read before the failure keep their new values.
				throw new RuntimeException(e);
			} finally {

			}
		}
	}

	/**
	 * Set by onResult from Gender.fromValue on the byte read after the address.
	 */
	public Gender level;

	@Override
	public String toString() {
		// Fields are separated by an ideographic (full-width) space. Unread fields print as null,
		// or as 0 for port.
		return name + "　" + region + "　" + address + "　" + port + "　" + level;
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
