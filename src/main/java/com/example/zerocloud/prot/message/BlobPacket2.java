/*
 * Packs a byte array and a long into one payload and then writes that payload to an encrypting
 * stream. serialize builds the bytes and keeps them in the inherited payload field, and onProgress
 * only sends that stored array, so serialize must run first.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class BlobPacket2 extends Packet implements ProgressCallback {
    byte[] content;
    long nonce;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The length prefix lets a reader find where content ends and the trailing nonce starts. A
        // null content throws a NullPointerException here.
        buffer.write(ByteUtils.toBytes(content.length));
        buffer.write(content);
        buffer.write(ByteUtils.toBytes(this.nonce));
        payload = buffer.toByteArray();
        return payload;
    }

    public BlobPacket2(byte[] aBytes, long opCode) {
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
