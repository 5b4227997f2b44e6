/*
 * Reads little-endian integers, booleans and byte runs from a wrapped stream. The primitive
 * readers call fillBuffer, which loads the needed bytes into a shared 10-byte buffer that each
 * reader then assembles, while the array read methods pass straight through to the source without
 * buffering.
 */
package com.example.zerocloud.prot.crypto;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianInputStream extends InputStream {
    private byte[] primitiveBuffer = new byte[10];

    private byte[] spareBytes = new byte[80];

    private char[] spareChars;

    protected volatile InputStream source;

    public LittleEndianInputStream(InputStream source) {
        spareChars = new char[80];
        this.source = source;
    }

    public int read() throws IOException {
        // At end of stream this throws FileNotFoundException from fillBuffer instead of returning
        // -1.
        fillBuffer(1);
        return (primitiveBuffer[0] & 0xff);
    }

    public final int read(byte[] buffer) throws IOException {
        return this.source.read(buffer, 0, buffer.length);
    }

    public final int read(byte[] buffer, int offset, int count) throws IOException {
        return this.source.read(buffer, offset, count);
    }

    public final boolean readBoolean() throws IOException {
        fillBuffer(1);
        boolean status;
        byte b1 = primitiveBuffer[0];
        if (b1 < 0)
            throw new EOFException();
        if (b1 == 0) {
            status = false;
        } else
            status = true;
        return status;
    }

    public final long readUInt32() throws IOException {
        fillBuffer(4);
        // The result is unsigned in a long: bytes 01 02 00 00 give 0x0201 = 513, and FF FF FF FF
        // give 4294967295.
        return primitiveBuffer[0] & 255 | (long) (primitiveBuffer[1] & 255) << 8 | (long) (primitiveBuffer[2] & 255) << 16 | (long) (primitiveBuffer[3] & 255) << 24;
    }

    public final int readUInt16() throws IOException {
        fillBuffer(2);
        int uNumber1 = primitiveBuffer[0] & 255;
        int uNumber2 = primitiveBuffer[1] & 255;
        if ((uNumber1 | uNumber2) < 0)
            throw new EOFException();
        // The first byte is the low byte, so bytes 34 12 give 0x1234.
        return (uNumber1 << 0) + (uNumber2 << 8);
    }

    public final int readInt() throws IOException {
        fillBuffer(4);
        int uNumber1 = primitiveBuffer[0] & 255;
        int uNumber2 = primitiveBuffer[1] & 255;
        int uNumber3 = primitiveBuffer[2] & 255;
        int uNumber4 = primitiveBuffer[3] & 255;
        if ((uNumber1 | uNumber2 | uNumber3 | uNumber4) < 0)
            throw new EOFException();
        // The fourth byte carries the sign, so bytes FF FF FF FF give -1.
        return (uNumber1 << 0) + ((uNumber2 << 8) + ((uNumber3 << 16) + (uNumber4 << 24)));
    }

    public final long readLong() throws IOException {
        fillBuffer(8);
        // Byte 7 is the most significant; the upper four bytes are widened to long before shifting
        // so they land above bit 31.
        return ((long) (primitiveBuffer[7] & 255) << 56) + ((long) (primitiveBuffer[6] & 255) << 48) + ((long) (primitiveBuffer[5] & 255) << 40)
                + ((long) (primitiveBuffer[4] & 255) << 32) + ((long) (primitiveBuffer[3] & 255) << 24) + ((primitiveBuffer[2] & 255) << 16)
                + ((primitiveBuffer[1] & 255) << 8) + ((primitiveBuffer[0] & 255) << 0);
    }

    /**
     * Loops until numBytes bytes have arrived, asking each time only for the remainder, and
     * returns null for a request of zero.
     */
    public byte[] readBytes(int numBytes) throws IOException {
        if (numBytes < 0)
            throw new IndexOutOfBoundsException();
        if (this.source == null)
            throw new FileNotFoundException();
        if (numBytes == 0)
            return null;
        byte[] b = new byte[numBytes];
        int readCount = 0;
        do {
            int readInCall = this.source.read(b, readCount, numBytes);
            if (readInCall <= 0)
                break;
            readCount += readInCall;
            numBytes -= readInCall;
        } while (numBytes > 0);
        // A source that ends early produces an IOException instead of a partial array.
        if (readCount != b.length)
            throw new IOException("Socket Error");
        return b;
    }

    /**
     * Accepts requests from 0 up to 10 bytes, the size of the buffer, while the buffer is present.
     */
    protected void fillBuffer(int requiredBytes) throws IOException {
        if (this.primitiveBuffer != null && (requiredBytes < 0 || requiredBytes > this.primitiveBuffer.length))
            throw new IndexOutOfBoundsException();
        int totalCount = 0;
        if (this.source == null)
            throw new FileNotFoundException();
        // A one-byte request is read once, and end of stream throws FileNotFoundException.
        if (requiredBytes == 1) {
            int readInCall = this.source.read(this.primitiveBuffer, 0, requiredBytes - 0);
            if (readInCall == -1)
                throw new FileNotFoundException();
        } else {
            // Multi-byte requests loop because the source may return fewer bytes than asked; a
            // read of zero bytes or end of stream throws EOFException.
            do {
                int readInCall = this.source.read(this.primitiveBuffer, totalCount, requiredBytes - totalCount);
                if (readInCall <= 0)
                    throw new EOFException();
                totalCount += readInCall;
            } while (totalCount < requiredBytes);
        }
    }

    public void close() throws IOException {
        this.primitiveBuffer = null;

        // Closing also closes the wrapped source.
        if (this.source != null)
            this.source.close();
    }
}
