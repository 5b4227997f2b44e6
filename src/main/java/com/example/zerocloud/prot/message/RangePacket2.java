/*
 * Sends a start and end position, each encoded by ByteUtils.longToBytes, with start first.
 * serialize fills payload and onProgress writes it.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import java.io.ByteArrayOutputStream;

public class RangePacket2 extends Packet implements ProgressCallback {
    private long start;
    private long end;

    /**
     * The no-argument form leaves both positions at 0.
     */
    public RangePacket2() {
    }

    public RangePacket2(long start, long end) {
        this.start = start;
        this.end = end;
    }


    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(ByteUtils.longToBytes(this.start));
        s.write(ByteUtils.longToBytes(this.end));
        this.payload = s.toByteArray();

        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) {
        try {
            // Writes the stored payload, so serialize must run first; errors are printed, not
            // rethrown.
            s.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
