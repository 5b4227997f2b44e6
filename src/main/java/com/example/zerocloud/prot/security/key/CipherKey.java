package com.example.zerocloud.prot.security.key;

import com.example.zerocloud.prot.security.cipher.StreamCipher;

import java.security.MessageDigest;

/**
 * An AES key. From a String: SHA-256 of its UTF-8 bytes (32 bytes, AES-256). From bytes: taken as
 * is when 16, 24 or 32 bytes long, otherwise their SHA-256.
 */
public class CipherKey {

	private final byte[] key;

	public CipherKey(byte[] key) {
		if (key != null && (key.length == 16 || key.length == 24 || key.length == 32))
			this.key = key.clone();
		else
			this.key = sha256(key == null ? new byte[0] : key);
	}

	public CipherKey(String secret) {
		this(sha256(utf8(secret)));
	}

	static byte[] utf8(String s) {
		try {
			return (s == null ? "" : s).getBytes("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public byte[] getKey() {
		return key;
	}

	/** AES over the data zero-padded to whole 16-byte blocks. */
	public byte[] encrypt(byte[] data) {
		try {
			return new StreamCipher(key).encrypt(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The inverse of encrypt; the zero padding stays. */
	public byte[] decrypt(byte[] data) {
		try {
			return new StreamCipher(key).decrypt(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
