/*
 * Wraps a stream of encrypted blocks and serves the decrypted bytes through the standard read
 * calls. read pulls whole encrypted blocks from the source with fillFromSource, decryptBlocks
 * turns each complete block in the cipher queue into plaintext in the plain queue, and read then
 * copies out of the plain queue. The length field caps how much is taken from the source and
 * decides how many decrypted bytes past it are dropped at the end.
 */
package com.example.zerocloud.prot.crypto;

import com.example.zerocloud.prot.upload.GrowableBuffer;

import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends InputStream
{
    private GrowableBuffer cipherQueue = null;

    private GrowableBuffer plainQueue = null;

    final int bufferSize = 0x10000;

    public volatile InputStream source;

    protected BlockCipher cipher;

    private long processed;

    private long length;

    public DecryptingInputStream(InputStream source, BlockCipher cipher, long length){
        this.source = source;
        this.cipher = cipher;
        // Both queues start at 65536 bytes at most, or smaller for a short stream.
        this.cipherQueue = new GrowableBuffer((int)Math.min(bufferSize, length));
        this.plainQueue = new GrowableBuffer((int)Math.min(bufferSize,length));
        this.length = length;
    }

    public int read() throws IOException{
        byte[] single = new byte[1];
        int readCount = read(single, 0, 1);
        return readCount == 1 ? (single[0] & 0xff) : -1;
    }

    public int read(byte[] buffer, int offset, int count) throws IOException{
        if (buffer == null)
            throw new NullPointerException();
        if (offset < 0 || count < 0 || count > buffer.length - offset)
            throw new IndexOutOfBoundsException();
        if(count == 0)
            return 0;
        // The source is touched only when the plain queue cannot satisfy the whole request;
        // otherwise buffered bytes are served.
        if(plainQueue.count < count){
            int readAhead = count;
            // Reads at least enough to complete one block together with what the cipher queue
            // already holds, caps that at what remains of length, then rounds it up to a whole
            // number of encrypted blocks.
            if(readAhead < cipher.getEncryptedBlockSize() - cipherQueue.count)
                readAhead = cipher.getEncryptedBlockSize() - cipherQueue.count;
            if (readAhead > length - processed)
                readAhead = (int) (length - processed);
            if (readAhead % cipher.getEncryptedBlockSize() != 0)
                readAhead = (readAhead / cipher.getEncryptedBlockSize() + 1) * cipher.getEncryptedBlockSize();
            if (readAhead > 0) {
                byte[] encryptedData = new byte[readAhead];
                try {
                    this.fillFromSource(encryptedData);
                    this.decryptBlocks(encryptedData);
                } catch (Exception e) {
                    // Any failure, including a source that ends early, is reported as an
                    // IOException without the original cause attached.
                    throw new IOException();
                }
                processed += encryptedData.length;
                // Example with 16-byte plain and encrypted blocks and length 20: a request for 20
                // bytes is rounded up to 32, processed becomes 32, and 2 * 16 - 20 = 12 trailing
                // bytes are dropped from the plain queue.
                if (processed > length) {
                    //compute the padding bytes at the end of the stream
                    int bytesToIgnore = (int)(processed/cipher.getEncryptedBlockSize()*
                            cipher.getPlainBlockSize()-length);
                    //adjust the decrypted queue to ignore the extra bytes
                    plainQueue.count -= bytesToIgnore;
                    //set processed to be total
                    processed = length;
                }
            }
        }
        // Returns -1 only when nothing is left in the plain queue after any refill, which marks
        // the end of the stream.
        if(plainQueue.count == 0)
            return -1;
        if(count >= plainQueue.count)
            count = plainQueue.count;
        System.arraycopy(plainQueue.buffer, plainQueue.offset, buffer, offset, count);
        plainQueue.offset += count;
        plainQueue.count -= count;
        return count;
    }

    /**
     * Loops until the whole array is filled; a read of zero bytes or end of stream throws
     * IOException, so the source must supply every block requested.
     */
    protected void fillFromSource(byte[] buffer) throws IOException {
        int totalReadCount = 0;
        int requestedCount = buffer.length-totalReadCount;
        do {
            int readCount = source.read(buffer, totalReadCount, requestedCount);
            if (readCount > 0) {
                totalReadCount += readCount;
                requestedCount -= readCount;
            }
            else {
                throw new IOException();
            }
        }
        while (totalReadCount != buffer.length);
    }

    /**
     * Bytes short of one block stay in the cipher queue and are decrypted once a later call
     * completes the block.
     */
    protected void decryptBlocks(byte[] buffer) throws Exception {
        //add the data to the encrypted queue
        cipherQueue.append(buffer);
        //while there are at least one block to decrypt
        while (cipherQueue.count >= cipher.getEncryptedBlockSize()) {
            //decrypt the bytes
            byte[] decrypted = cipher.decryptRange(
                    cipherQueue.buffer,
                    cipherQueue.offset,
                    cipher.getEncryptedBlockSize()
            );
            //update the offset and count of the encrypted queue
            cipherQueue.offset += cipher.getEncryptedBlockSize();
            cipherQueue.count -= cipher.getEncryptedBlockSize();
            //add the decrypted data to the decrypted queue
            plainQueue.append(decrypted);
        }
    }
}
