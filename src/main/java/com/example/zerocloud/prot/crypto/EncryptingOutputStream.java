/*
 * Encrypts bytes written to it block by block and passes the ciphertext on to the sink. write
 * queues plaintext and encryptBlocks sends every full plain block through the cipher; flush, which
 * close also calls, pads any remaining partial block to a full block before encrypting it.
 */
package com.example.zerocloud.prot.crypto;

import com.example.zerocloud.prot.upload.GrowableBuffer;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingOutputStream extends OutputStream {

    private GrowableBuffer plainQueue = null;

    final int bufferSize = 0x10000;

    public OutputStream sink;
    protected BlockCipher cipher;

    public EncryptingOutputStream(OutputStream sink, BlockCipher cipher, long size) {
        this.sink = sink;
        this.cipher = cipher;
        // The queue starts at 65536 bytes at most, or smaller when the expected size is smaller.
        this.plainQueue = new GrowableBuffer((int)Math.min(bufferSize, size));
    }
    public void flush() throws IOException {
        try {
            // Each flush that finds queued bytes emits a padded block, so flushing in mid-stream
            // puts padding into the middle of the output.
            if(plainQueue.count > 0){
                // The new array is zero-filled, so a tail of 5 bytes becomes a full block holding
                // those 5 bytes followed by zeros.
                byte[] s = new byte[cipher.getPlainBlockSize()];
                System.arraycopy(plainQueue.buffer, plainQueue.offset, s, 0, plainQueue.count);
                s = cipher.encrypt(s);
                sink.write(s, 0, s.length);
                plainQueue.count = 0;
            }

            sink.flush();
        } catch (Exception e) {
            throw new IOException( "EncryptionOutputStream ->flush");
        }
    }

    public void write(byte[] b, int offset, int count) throws IOException {

        try {
            this.plainQueue.append(b, offset, count);
        } catch (Exception e) {
            throw new IOException( "EncryptionOutputStream ->write");
        }

        try {
            this.encryptBlocks();
        } catch (Exception e) {
            throw new IOException( "EncryptionOutputStream ->write");
        }
    }
    protected void encryptBlocks() throws IOException {
        try {
            // Bytes short of one block stay queued until more arrive or flush runs.
            while (plainQueue.count >= cipher.getPlainBlockSize()) {
                //encrypt the bytes
                byte[] encrypted = cipher.encryptRange(plainQueue.buffer, plainQueue.offset, cipher.getPlainBlockSize());
                //update the offset and count of the plain queue
                plainQueue.offset += cipher.getPlainBlockSize();
                plainQueue.count -= cipher.getPlainBlockSize();
                sink.write(encrypted, 0, encrypted.length);
            }
        } catch (Exception e) {
            throw new IOException( "EncryptionOutputStream ->doWrite");
        }
    }


    @Override
    public void write(int oneByte) throws IOException {
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void close() throws IOException {
        flush();
    }
}
