/*
 * Sends four longs and, on an OK reply, reads back one long that getValue returns. serialize
 * stores the payload that onProgress writes, so the order is serialize, then onProgress, then
 * onResult. Send failures are printed and swallowed, while read failures reach the caller as a
 * RuntimeException.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class TimestampPacket2 extends Packet implements OperationCallback, ProgressCallback {
    public long flags;
    long offset;
    public long seqNo;
    long size;
    long value;

    public long getValue() {
        return value;
    }

    public TimestampPacket2() {
    }

    /**
     * Arguments come in seqNo, offset, size, flags order, but serialize puts flags second.
     */
    public TimestampPacket2(long seqNo, long offset, long size, long flags) {
        this.seqNo = seqNo;
        this.offset = offset;
        this.size = size;
        this.flags = flags;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The payload order is seqNo, flags, offset, size. A packet built as (1, 2, 3, 4) sends 1,
        // 4, 2, 3.
        os.write(ByteUtils.toBytes(this.seqNo));
        os.write(ByteUtils.toBytes(this.flags));
        os.write(ByteUtils.toBytes(this.offset));
        os.write(ByteUtils.toBytes(this.size));
        this.payload = os.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream writer) {
        try {
            writer.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(DecryptingInputStream dataInput, ResultCode reply) {
        try {
            // value stays 0 unless an OK reply supplies its 8 bytes.
            if (reply == ResultCode.OK) {
                byte[] response = new byte[8];
                readFully(dataInput, response);
                this.value = ByteUtils.toLong(response);
            }
        } catch (Exception e) {
            reply = ResultCode.FAILED;
            throw new RuntimeException(e);
        }
    }
}
