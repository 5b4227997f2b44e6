/*
 * Builds a login request and parses the server's reply into public fields. encode generates a
 * fresh nonce and writes the username, nonce, a constant 1, device name, password and keep-session
 * flag into the inherited payload, which onProgress sends. On a success code, onResult reads the
 * server time, a padded hash, the name, expiry, two flags and an optional message. The reads must
 * follow the reply's layout, because each one continues where the last stopped.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 登录数据包
 * 
 */
public class LoginPacket extends Packet implements OperationCallback,ProgressCallback {

	public String username;
	public String secret;
	public String nonce;
	public long serverTime;
	public byte[] hash;
	public String name;
	public long expiry;
	public boolean enabled;
	public boolean verified;
	public String message;
	public int status;
	public int nameSize;

	/**
	 * 构造函数
	 * 
	 * @param username
	 *            用户名
	 * @param secret
	 *            密码
	 * @param deviceName
	 *            设备名称
	 * @param keepSession
	 *            是否保持连接
	 */
	public LoginPacket(String username, String secret, String deviceName,
			boolean keepSession) {
		// encode calls getBytes on username, secret and deviceName, so all three must be non-null;
		// the no-argument constructor does not set them.
		super();
		this.username = username;
		this.secret = secret;
		this.deviceName = deviceName;
		this.keepSession = keepSession;
	}
	String deviceName;
	boolean keepSession;
	public LoginPacket() {
	}

	/**
	 * 编码
	 */
	public byte[] encode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 将用户名转换成byte[]
		byte[] username = this.username.getBytes("UTF-8");
		// 将密码转换成byte[]
		byte[] password = this.secret.getBytes("UTF-8");
		// 生成随机码
		nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
		// The nonce assigned above is a random UUID with its hyphens removed, 32 hex characters.
		// It is kept in the field so the caller can read it after encode, and each encode call
		// replaces it.
		byte[] nonce = this.nonce.getBytes("UTF-8");
		byte[] deviceName = this.deviceName.getBytes("UTF-8");
		// 写入用户名
		out.write(username.length);
		// Each length prefix is one byte from write(int), so only the low 8 bits of each UTF-8
		// byte count are sent.
		out.write(username);
		// 写入nonce
		out.write(nonce.length);
		out.write(nonce);
		// 写入固定值1
		out.write(1);
		// 写入设备名
		out.write(deviceName.length);
		out.write(deviceName);
		// 写入密码
		out.write(password.length);
		out.write(password);
		// 写入是否保持连接
		out.write(this.keepSession ? 1 : 0);
		super.payload = out.toByteArray();
		return super.payload;
	}

	/**
	 * 获取数据的回调
	 */
	@Override
	public void onResult(DecryptingInputStream in, ResultCode resultCode) {
		if (resultCode == ResultCode.SUCCESS) {
			LittleEndianInputStream littleEndianInputStream = new LittleEndianInputStream(
					in);
			try {
				// 读取服务器时间
				serverTime = littleEndianInputStream.readLong();
				// 读取长度，数据按16字节补齐
				status = littleEndianInputStream.read();
				// The hash length is status rounded up to a multiple of 16. Status 20 gives ((20
				// >> 4) + 1) << 4 = 32 bytes, while 48 stays 48. status itself keeps the unrounded
				// value.
				hash = littleEndianInputStream.readBytes((status & 15) == 0 ? status
						: ((status >> 4) + 1) << 4);

				// 读取用户名
				nameSize = littleEndianInputStream.read();
				// Each later field has its own try. A failure is printed, and the remaining fields
				// are still read from wherever the stream stopped; the failed field keeps its
				// previous value.
				try {
					// A zero size leaves name unchanged, which is null on a fresh instance.
					if (nameSize != 0) {
						name = new String(
								littleEndianInputStream.readBytes(nameSize),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 读取用户信息过期时间
				try {
					expiry = littleEndianInputStream.readLong();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 读取是否激活
				try {
					// Any nonzero byte counts as true, here and for verified below.
					if (littleEndianInputStream.read() == 0) {
						enabled = false;
					} else {
						enabled = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 读取是否验证
				try {

					if (littleEndianInputStream.read() == 0) {
						verified = false;
					} else {
						verified = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 读取消息
				try {
					int messageSize = littleEndianInputStream.read();
					if (messageSize != 0) {
						message = new String(
								littleEndianInputStream.readBytes(messageSize),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
				resultCode = ResultCode.IO_ERROR;
				// Failures in the server time, status or hash reads are rethrown unchecked, so
				// they reach the caller. Failures in the later fields are swallowed by their own
				// catches.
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
