/*
 * Sends a record as id, time, kind and a raw body, and reads no reply. serialize handles its own
 * IOException, so it declares none. onProgress writes the stored payload and must therefore follow
 * serialize.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RecordPacket2 extends Packet implements ProgressCallback {
    private byte[] body;
    private long recordId;
    private long time;
    private int kind;

    public RecordPacket2(long recordId,long time,int rtype,byte[] data) {
        this.recordId = recordId;
        this.time = time;
        this.kind = rtype;
        this.body = data;
    }

    public byte[] serialize() {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            buffer.write(ByteUtils.toBytes(recordId));
            buffer.write(ByteUtils.toBytes(time));
            // kind is an int and goes through the int overload of ByteUtils.toBytes, unlike the
            // two longs before it.
            buffer.write(ByteUtils.toBytes(kind));
            // The body has no length prefix, so its extent is whatever follows kind up to the end
            // of the payload.
            buffer.write(body);

        } catch (IOException e) {
            // The IOException is only printed. payload then holds whatever had been written before
            // the failure.
            e.printStackTrace();
        }

        payload = buffer.toByteArray();
        return payload;

    }

    @Override
    public void onProgress(EncryptingOutputStream writer) throws Exception{
        try {
            writer.write(payload, 0, payload.length);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
}
