package com.example.zerocloud.cache;

/**
 * 本地保存的个人私钥及其有效长度
 */
public class UserPrivateKey {
	public final byte[] key;
	public final int length;

	public UserPrivateKey(byte[] key, int length) {
		this.key = key;
		this.length = length;
	}
}
