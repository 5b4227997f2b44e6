package com.example.zerocloud.prot.security.cipher;

import com.example.zerocloud.prot.crypto.BlockCipher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block cipher of request and reply bodies: AES (javax.crypto, "AES/ECB/NoPadding") over
 * 16-byte blocks, plain and encrypted blocks the same size. A length that is not a whole number
 * of blocks is zero-padded first.
 */
public class StreamCipher implements BlockCipher {

	public static final int BLOCK_SIZE = 16;

	private final Cipher encryptor;
	private final Cipher decryptor;

	public StreamCipher(byte[] key) throws Exception {
		SecretKeySpec spec = new SecretKeySpec(key, "AES");
		encryptor = Cipher.getInstance("AES/ECB/NoPadding");
		encryptor.init(Cipher.ENCRYPT_MODE, spec);
		decryptor = Cipher.getInstance("AES/ECB/NoPadding");
		decryptor.init(Cipher.DECRYPT_MODE, spec);
	}

	private static byte[] padded(byte[] buffer, int offset, int length) {
		int n = (length + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
		byte[] p = new byte[n];
		System.arraycopy(buffer, offset, p, 0, length);
		return p;
	}

	@Override
	public byte[] encrypt(byte[] data) throws Exception {
		return encryptRange(data, 0, data.length);
	}

	@Override
	public byte[] encryptRange(byte[] buffer, int offset, int length) throws Exception {
		if (length % BLOCK_SIZE == 0)
			return encryptor.doFinal(buffer, offset, length);
		return encryptor.doFinal(padded(buffer, offset, length));
	}

	@Override
	public byte[] decryptRange(byte[] buffer, int start, int length) throws Exception {
		if (length % BLOCK_SIZE == 0)
			return decryptor.doFinal(buffer, start, length);
		return decryptor.doFinal(padded(buffer, start, length));
	}

	/** Decrypts whole blocks; the result keeps the zero padding. */
	public byte[] decrypt(byte[] data) throws Exception {
		return decryptRange(data, 0, data.length);
	}

	@Override
	public int getPlainBlockSize() {
		return BLOCK_SIZE;
	}

	@Override
	public int getEncryptedBlockSize() {
		return BLOCK_SIZE;
	}
}
