/*
 * Builds one payload from a byte array and a long, then sends it through an encrypting stream.
 * onProgress writes only what serialize last stored in payload, so the two must be called in that
 * order. Write errors are printed and not passed to the caller.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class BytesPacket2 extends Packet implements ProgressCallback {
    byte[] content;
    long nonce;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The content length goes first so the nonce after the content can be located. A null
        // content fails here with a NullPointerException.
        buffer.write(ByteUtils.toBytes(content.length));
        buffer.write(content);
        buffer.write(ByteUtils.toBytes(this.nonce));
        payload = buffer.toByteArray();
        return payload;
    }

    public BytesPacket2(byte[] aBytes, long opCode) {
        content = aBytes;
        nonce = opCode;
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
