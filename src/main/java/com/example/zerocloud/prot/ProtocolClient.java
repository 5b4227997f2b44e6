package com.example.zerocloud.prot;

import java.security.MessageDigest;

/**
 * Holder of the protocol helpers ByteUtils and StringEncoder. Every number on the wire is
 * little-endian.
 */
public class ProtocolClient {

	/**
	 * Little-endian byte helpers. toBytes(int) is 2 bytes (u16), intToBytes 4 bytes, longs 8 bytes.
	 */
	public static class ByteUtils {

		/** 2 bytes, little-endian (the low 16 bits). */
		public static byte[] toBytes(int value) {
			return new byte[] { (byte) value, (byte) (value >> 8) };
		}

		/** 8 bytes, little-endian. */
		public static byte[] toBytes(long value) {
			byte[] b = new byte[8];
			for (int i = 0; i < 8; i++)
				b[i] = (byte) (value >> (8 * i));
			return b;
		}

		/** 4 bytes, little-endian. */
		public static byte[] intToBytes(int value) {
			return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
		}

		public static byte[] longToBytes(long value) {
			return toBytes(value);
		}

		/** A length field: 8 bytes, little-endian, like every other length of the protocol. */
		public static byte[] encodeLength(long length) {
			return toBytes(length);
		}

		public static long toLong(byte[] b) {
			return toLong(b, 0);
		}

		public static long toLong(byte[] b, int offset) {
			long v = 0;
			for (int i = 7; i >= 0; i--)
				v = (v << 8) | (b[offset + i] & 0xff);
			return v;
		}

		public static long bytesToLong(byte[] b) {
			return toLong(b, 0);
		}

		public static long bytesToLong(byte[] b, int offset) {
			return toLong(b, offset);
		}

		public static long readLong(byte[] b, int offset) {
			return toLong(b, offset);
		}

		/** 2 bytes, little-endian, signed. */
		public static short toShort(byte[] b, int offset) {
			return (short) ((b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8));
		}

		/** 2 bytes, little-endian, unsigned: the counterpart of toBytes(int). */
		public static int toInt(byte[] b, int offset) {
			return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8);
		}

		/** A 4-byte unsigned field (u32, e.g. epoch seconds). */
		public static long readTime(byte[] b, int offset) {
			return (b[offset] & 0xffL) | ((b[offset + 1] & 0xffL) << 8) | ((b[offset + 2] & 0xffL) << 16)
					| ((b[offset + 3] & 0xffL) << 24);
		}
	}

	/**
	 * Encodes a secret before it leaves the device: the lower-case hex of its SHA-256 over UTF-8
	 * (64 characters). The server stores and compares this form, never the plain text.
	 */
	public static class StringEncoder {

		public StringEncoder() {
		}

		public String encode(String text) {
			try {
				byte[] d = MessageDigest.getInstance("SHA-256").digest((text == null ? "" : text).getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte x : d)
					sb.append(String.format("%02x", x & 0xff));
				return sb.toString();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
