// Stand-in cloud server (stubs/server): its own codec of the wire format in the README's "Protocol"
// section (little-endian fields, u8/u16-prefixed strings, AES-ECB bodies, SHA-256 keys). Written
// from the contract, independent of the app's prot/ classes, so a shared bug cannot hide.
package com.example.zerocloud.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Wire {
	private Wire() {
	}

	static final int MAGIC = 768;
	static final int REQUEST_HEAD = 44;
	static final int BLOCK = 16;

	/** A request is answered with this code and no body. */
	static final class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code) {
			super(Codes.result(code), null, false, false);
			this.code = code;
		}
	}

	/** Reads little-endian fields of a body; running past the end is a FAILED request. */
	static final class In {
		final byte[] b;
		int p;

		In(byte[] b) {
			this.b = b;
		}

		private void need(int n) throws Fail {
			if (n < 0 || p + n > b.length)
				throw new Fail(Codes.Result.FAILED);
		}

		int u8() throws Fail {
			need(1);
			return b[p++] & 0xff;
		}

		int u16() throws Fail {
			return u8() | (u8() << 8);
		}

		int i32() throws Fail {
			return u16() | (u16() << 16);
		}

		long u32() throws Fail {
			return i32() & 0xffffffffL;
		}

		long i64() throws Fail {
			return (i32() & 0xffffffffL) | ((long) i32() << 32);
		}

		byte[] bytes(int n) throws Fail {
			need(n);
			byte[] r = Arrays.copyOfRange(b, p, p + n);
			p += n;
			return r;
		}

		/** enc(n): the encrypted form of n plain bytes, whole 16-byte blocks. */
		byte[] enc(int plainLength) throws Fail {
			return bytes(padded(plainLength));
		}

		byte[] rest() {
			byte[] r = Arrays.copyOfRange(b, p, b.length);
			p = b.length;
			return r;
		}

		String s8() throws Fail {
			return new String(bytes(u8()), StandardCharsets.UTF_8);
		}

		String s16() throws Fail {
			return new String(bytes(u16()), StandardCharsets.UTF_8);
		}

		byte[] b16() throws Fail {
			return bytes(u16());
		}

		byte[] b32() throws Fail {
			return bytes(i32());
		}
	}

	/** Writes little-endian fields of a body. */
	static final class Out {
		final ByteArrayOutputStream o = new ByteArrayOutputStream();

		Out u8(int v) {
			o.write(v);
			return this;
		}

		Out u16(int v) {
			return u8(v).u8(v >> 8);
		}

		Out i32(long v) {
			return u16((int) v).u16((int) (v >> 16));
		}

		Out i64(long v) {
			return i32(v).i32(v >> 32);
		}

		Out bytes(byte[] v) {
			if (v != null)
				o.write(v, 0, v.length);
			return this;
		}

		Out s8(String s) {
			byte[] v = utf8(s);
			if (v.length > 255)
				v = Arrays.copyOf(v, 255);
			return u8(v.length).bytes(v);
		}

		Out s16(String s) {
			byte[] v = utf8(s);
			return u16(v.length).bytes(v);
		}

		Out b16(byte[] v) {
			return u16(v == null ? 0 : v.length).bytes(v);
		}

		Out b32(byte[] v) {
			return i32(v == null ? 0 : v.length).bytes(v);
		}

		int size() {
			return o.size();
		}

		byte[] toBytes() {
			return o.toByteArray();
		}
	}

	static int padded(int n) {
		return (n + BLOCK - 1) / BLOCK * BLOCK;
	}

	static byte[] utf8(String s) {
		return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
	}

	static byte[] sha256(byte[]... parts) {
		try {
			MessageDigest d = MessageDigest.getInstance("SHA-256");
			for (byte[] p : parts)
				d.update(p);
			return d.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** CipherKey(String): SHA-256 of the UTF-8 text. */
	static byte[] textKey(String s) {
		return sha256(utf8(s));
	}

	/** StringEncoder.encode: lower-case hex of SHA-256 over UTF-8. */
	static String encode(String s) {
		return hex(sha256(utf8(s)));
	}

	/** AES/ECB over the data zero-padded to whole blocks. */
	static byte[] encrypt(byte[] key, byte[] plain) {
		return aes(Cipher.ENCRYPT_MODE, key, Arrays.copyOf(plain, padded(plain.length)));
	}

	/** The inverse of encrypt, cut to the plain length. */
	static byte[] decrypt(byte[] key, byte[] data, int plainLength) throws Fail {
		if (data.length % BLOCK != 0 || plainLength > data.length)
			throw new Fail(Codes.Result.FAILED);
		return Arrays.copyOf(aes(Cipher.DECRYPT_MODE, key, data), plainLength);
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
