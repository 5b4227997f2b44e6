/*
 * Holds a byte array whose live bytes start at offset and run for count bytes, growing it on
 * append. Callers fill it through append, can shift data to the front with compact, and drop the
 * array with reset.
 */
package com.example.zerocloud.prot.upload;

/**
 * 可扩容的字节缓冲区,有效数据从offset开始,长度为count
 */
public class GrowableBuffer {


	public long mark;
	public int count;
	public byte[] buffer;
	public int offset = 0, capacity = 0;

	public GrowableBuffer(int offset, int capacity) {
		this.offset = offset;
		buffer = new byte[capacity];
	}

	public GrowableBuffer(int capacity) {
		this.capacity = capacity;
		buffer = new byte[capacity];
	}

	/**
	 * Copies only the count live bytes into a new array of the requested size and moves them to
	 * index 0. It throws if they would not fit.
	 */
	public void resize(int capacity) throws Exception {
		if (capacity < count)
			throw new Exception("size");
		byte[] newBuffer = new byte[capacity];
		System.arraycopy(buffer, offset, newBuffer, 0, count);
		buffer = newBuffer;
		offset = 0;
		this.capacity = capacity;
	}

	public void compact() {
		System.arraycopy(buffer, offset, buffer, 0, count);
		offset = 0;
	}

	public void reset() {
		buffer = null;
		offset = 0;
		count = 0;
	}

	public void append(byte[] inBuffer) throws Exception {
		append(inBuffer, 0, inBuffer.length);
	}

	public void append(byte[] inBuffer, int inOffset, int inCount)
			throws Exception {
		// delta is the room left after this append. Example: capacity 8, count 6, inCount 4 gives
		// delta -2, so the array grows to 12. A delta of exactly 0 also resizes.
		int delta = capacity - count - inCount;
		if (delta > 0) {
			if (delta < offset)
				compact();
		} else {
			resize(capacity + inCount);
		}
		System.arraycopy(inBuffer, inOffset, buffer, offset + count, inCount);
		count += inCount;
	}

}
