/*
 * Sends one long counter and, on an OK reply, reads back one long into the public reply field. The
 * payload is the counter alone. onProgress writes the array that serialize stored, so serialize
 * must come first.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class CounterPacket extends Packet implements OperationCallback, ProgressCallback {
    public long reply;
    public long counter;

    /**
     * Leaves counter at 0, so serialize then sends a zero counter.
     */
    public CounterPacket() {

    }
    public CounterPacket(long counter) {
        this.counter = counter;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(ByteUtils.toBytes(counter));
        payload = buffer.toByteArray();
        return payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream writer) {
        try {
            writer.write(payload, 0, payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(DecryptingInputStream reader, ResultCode reply) {
        try {
            // The ResultCode parameter named reply only decides whether to read. The value itself
            // goes into the field this.reply.
            if (reply == ResultCode.OK) {
                //read response

                byte[] response = new byte[8];
                readFully(reader, response);
                this.reply = ByteUtils.toLong(response);

            }
        } catch (Exception e) {
            reply = ResultCode.FAILED;
            // A read failure reaches the caller wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
