/*
 * Sends three longs, sequence, offset and length, and reads no reply. onProgress writes what
 * serialize stored, so serialize must run first. Write errors are printed and swallowed.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class SequencePacket extends Packet implements ProgressCallback {
    long length;
    long offset;
    long sequence;

    public SequencePacket() {
    }

    /**
     * The id argument is stored as sequence, which is the first value written.
     */
    public SequencePacket(long id, long offset, long length) {
        this.sequence = id;
        this.offset = offset;
        this.length = length;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The payload order is sequence, offset, length, which is the reverse of the field
        // declarations.
        buffer.write(ByteUtils.toBytes(this.sequence));
        buffer.write(ByteUtils.toBytes(this.offset));
        buffer.write(ByteUtils.toBytes(this.length));

        payload = buffer.toByteArray();
        return payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream dataOutput) {
        try {
            dataOutput.write(payload, 0, payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
