/*
 * Sends a name followed by two longs, start then end, and reads no reply. serialize stores the
 * bytes in payload and onProgress writes them, so serialize must run first. Write errors are
 * printed and not passed on.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class LabeledSpanPacket extends Packet implements ProgressCallback {
    public long end;
    String name;
    public long start;

    /**
     * Leaves name null, so serialize throws a NullPointerException unless the package-visible name
     * is assigned first.
     */
    public LabeledSpanPacket() {
    }

    public LabeledSpanPacket(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] nameBytes = this.name.getBytes("UTF-8");
        // One byte of length, the low 8 bits: a name of 4 UTF-8 bytes is sent as 4 and then those
        // bytes.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        buffer.write(ByteUtils.toBytes(this.start));
        buffer.write(ByteUtils.toBytes(this.end));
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
