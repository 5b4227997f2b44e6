/*
 * Sends a name followed by start and end as two longs, with no reply read back. serialize builds
 * the payload that onProgress later writes, so they must be called in that order. Write failures
 * are printed and not passed to the caller.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class NamedSpanPacket extends Packet implements ProgressCallback {

    String name;
    long start;
    long end;

    /**
     * name stays null here, so serialize throws a NullPointerException unless name is set within
     * the package first.
     */
    public NamedSpanPacket() {
    }

    public NamedSpanPacket(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] nameBytes = this.name.getBytes("UTF-8");
        // Only the low 8 bits of the length are written. A 2-byte name gives the byte 2, the two
        // bytes, then start and end.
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
