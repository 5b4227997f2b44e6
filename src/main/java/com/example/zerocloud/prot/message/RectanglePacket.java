/*
 * Sends five longs, ident, left, top, width and height in that order, and reads no reply.
 * serialize stores them in payload and onProgress writes that array, so serialize must run first.
 * Any write error is printed and not passed to the caller.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class RectanglePacket extends Packet implements ProgressCallback {

    long ident;
    long left;
    long top;
    long width;
    long height;

    /**
     * All five fields stay 0, so serialize then sends five zero values.
     */
    public RectanglePacket() {
    }

    public RectanglePacket(long ident, long left, long top, long width, long height) {
        this.ident = ident;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // The order of these writes fixes the layout. Swapping two lines changes which value sits
        // at each position in the payload.
        buffer.write(ByteUtils.toBytes(this.ident));
        buffer.write(ByteUtils.toBytes(this.left));
        buffer.write(ByteUtils.toBytes(this.top));
        buffer.write(ByteUtils.toBytes(this.width));
        buffer.write(ByteUtils.toBytes(this.height));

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
