/*
 * Sends one buffered chunk of a range download task: a header of id, range bounds and buffer
 * counts, followed by the buffer contents streamed in 1024-byte blocks. The constructor copies
 * mark, count and buffer from the GrowableBuffer, but onProgress reads count and buffer again from
 * source while streaming. Each block's length is added to the task's elapsed total under the
 * supplied lock, and the task's percent is updated when it changes.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.upload.GrowableBuffer;
import com.example.zerocloud.prot.upload.RangeDownloadTask;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import java.io.ByteArrayOutputStream;

public class ChunkSendPacket extends Packet implements ProgressCallback {
    public ChunkSendPacket() {
    }

    public ChunkSendPacket(long id, long start, long end, GrowableBuffer source, RangeDownloadTask task, Object mutex) {
        this.id = id;
        this.start = start;
        this.end = end;
        // total takes the buffer's mark and size takes its count; both go into the header.
        this.total = source.mark;
        this.size = source.count;
        this.data = source.buffer;
        this.source = source;
        this.task = task;
        this.mutex = mutex;
    }

    long id;
    long start;
    long end;
    long total;
    long size;
    byte[] data;
    GrowableBuffer source;
    RangeDownloadTask task;
    Object mutex;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(ByteUtils.longToBytes(this.id));
        s.write(ByteUtils.longToBytes(this.start));
        s.write(ByteUtils.longToBytes(this.end));
        s.write(ByteUtils.longToBytes(this.total));
        s.write(ByteUtils.longToBytes(this.size));//总长度

        this.payload = s.toByteArray();
        return this.payload;
    }

    public long getSize() {
        return this.size;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) {
        try {
            // The header goes first, and the body bytes are not part of payload.
            s.write(this.payload, 0, this.payload.length);
            // Sends the buffer in 1024-byte blocks and updates the task's progress after each block.
            for (int i = 0; i << 10 < this.source.count; i++) {
                // Only the last block is shortened: with count 2500 the blocks are 1024, 1024 and
                // 452 bytes at offsets 0, 1024 and 2048.
                int l = Math.min(1024, this.source.count - (i << 10));
                s.write(this.source.buffer, i << 10, l);
                long result;
                // The add to elapsed and the percent calculation share one lock, so other holders
                // of the same lock can't interleave between them. For example, elapsed 512 of
                // totalSize 2048 gives 25.
                synchronized (this.mutex) {
                    this.task.elapsed += l;
                    result = this.task.elapsed * 100L / this.task.totalSize;
                }
                // setPercent is called only when the integer percent differs from the task's
                // current one, and it runs outside the lock.
                if (result != this.task.percent)
                    this.task.setPercent(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }
}
