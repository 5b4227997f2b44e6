/*
 * Sends a byte array prefixed by its length as encoded by ByteUtils.encodeLength. serialize builds
 * the frame into payload, which onProgress later writes unchanged.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import java.io.ByteArrayOutputStream;

public class BytesPacket extends Packet implements ProgressCallback {
    public byte[] data;

    public BytesPacket(){}

    public BytesPacket(byte[] data) {
        this.data = data;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // The length is widened to long before encoding, and the prefix counts only data, not
        // itself.
        s.write(ByteUtils.encodeLength((long) this.data.length));
        s.write(this.data);

        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) {
        try {
            // Any write failure is printed and swallowed here.
            s.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
