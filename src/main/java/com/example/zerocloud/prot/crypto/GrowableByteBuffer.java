/*
 * A byte array with a separate used count that grows on append and supports copying, slicing and
 * removing ranges; only the first count bytes are data.
 */
package com.example.zerocloud.prot.crypto;

public class GrowableByteBuffer {
    private byte[] buffer = null;

    private  int count = 0;

    public GrowableByteBuffer() {
        buffer = new byte[0];
        count = 0;
    }

    public GrowableByteBuffer(int capacity) {
        buffer = new byte[capacity];
        count = 0;
    }

    /**
     * The given array is used directly, not copied, and all of its bytes count as data.
     */
    public GrowableByteBuffer(byte[] buffer) {
        this.buffer = buffer;
        count = buffer.length;
    }

    public void resize(int value) throws Exception {
        if (value < count) throw new IllegalArgumentException("value");
        byte[] buff = new byte[value];
        System.arraycopy(buffer, 0, buff, 0, count);
        buffer = buff;
    }

    public void append(byte[] array) throws Exception {
        // Grows to exactly the size needed, so every growing append copies the whole contents.
        if (count + array.length > buffer.length) resize(count + array.length);
        System.arraycopy(array, 0, buffer, count, array.length);
        count += array.length;
    }

    public void copyTo(int index, byte[] dest, int destIndex, int length) {
        if (count - index < length) throw new IndexOutOfBoundsException();
        System.arraycopy(buffer, index, dest, destIndex, length);
    }

    public GrowableByteBuffer slice(int index, int amount) {
        byte[] buff = new byte[amount];
        System.arraycopy(buffer, index, buff, 0, amount);
        return new GrowableByteBuffer(buff);
    }

    /**
     * Shifts the bytes after the range left over it: with count 10, removing 3 at index 2 moves
     * bytes 5 to 9 into slots 2 to 6.
     */
    public void removeRange(int index, int amount) {
        count -= amount;
        System.arraycopy(buffer, index + amount, buffer, index, count - index);
    }

    public byte[] toArray() {
        byte[] buff = new byte[count];
        System.arraycopy(buffer, 0, buff, 0, count);
        return buff;
    }

    public int size() {
        return count;
    }
}
