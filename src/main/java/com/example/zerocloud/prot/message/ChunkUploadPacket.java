/*
 * Sends one buffered chunk of an upload task: a header with the UTF-8 target name, the range and
 * the buffer counts, followed by the buffer contents in 1024-byte blocks. Each block's length is
 * added to the task's elapsed under the shared lock, and the percent is pushed when it changes.
 * Streaming stops early once the task's state is Canceled. serialize has to run before onProgress,
 * because the header is written from payload.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.upload.GrowableBuffer;
import com.example.zerocloud.prot.upload.UploadTask;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class ChunkUploadPacket extends Packet implements ProgressCallback {
    public ChunkUploadPacket() {
    }
    public ChunkUploadPacket(String name, long start, long end, GrowableBuffer source, UploadTask task, Object mutex) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.total = source.mark;
        this.size = source.count;
        this.data = source.buffer;
        this.source = source;
        this.task = task;
        this.mutex = mutex;

        try {
            // The name is encoded once here and reused by every serialize call.
            this.name_byte = this.name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
    }
    String name;
    byte[] name_byte = null;
    long start;
    long end;
    long total;
    long size;
    byte[] data;
    GrowableBuffer source;
    UploadTask task;
    Object mutex;
    public boolean running = true;
    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The name length is a single byte holding the low 8 bits of the count, so a 300-byte name
        // would be prefixed with 44.
        s.write(this.name_byte.length);
        s.write(this.name_byte);
        s.write(ByteUtils.longToBytes(this.start));
        s.write(ByteUtils.longToBytes(this.end));
        s.write(ByteUtils.longToBytes(this.total));
        // size is the buffer's count, the number of body bytes streamed after this header.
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
            s.write(this.payload, 0, this.payload.length);
            // Sends the buffer in 1024-byte blocks and updates the task's progress after each block.
            for (int i = 0; i << 10 < this.source.count; i++) {
                // With count 1500 there are two blocks, of 1024 and 476 bytes.
                int l = Math.min(1024, this.source.count - (i << 10));
                s.write(this.source.buffer, i << 10, l);
                long result;
                synchronized (this.mutex) {
                    this.task.elapsed += l;
                    result = this.task.elapsed * 100L / this.task.totalSize;
                }
                // The cancel check comes after the block is written and counted, so that block
                // stays in elapsed while its percent update is skipped.
                if (this.task.state == TaskState.Canceled)
                    break;
                if (result != this.task.percent)
                    this.task.setPercent(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }
}
