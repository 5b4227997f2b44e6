/*
 * Sends a named item with its size, a mode byte and raw data, and on a Success reply reads an
 * 8-byte checksum that getChecksum returns. The wire order is name length byte, UTF-8 name, size,
 * mode, then data.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import java.io.ByteArrayOutputStream;

public class ItemPacket extends Packet implements OperationCallback, ProgressCallback {


    public final long getChecksum() {
        return checksum;
    }

    public ItemPacket() {
    }

    byte[] data;

    public ItemPacket(String name, long size, int mode, byte[] data) {
        this.size = size;
        this.mode = mode;
        this.data = data;
        this.name = name;
    }

    String name;
    long size;
    long checksum;
    int mode;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        byte[] str = this.name.getBytes("UTF-8");
        // The name length is one byte, the low 8 bits of the UTF-8 count.
        s.write(str.length);
        s.write(str);
        s.write(ByteUtils.longToBytes(this.size));
        // mode is written as a single byte, so 258 would be sent as 2.
        s.write(this.mode);
        // data has no length prefix and ends the payload.
        s.write(this.data);
        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream s) {
        try {
            s.write(this.payload, 0, this.payload.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(DecryptingInputStream stream, ResultCode code) {
        try {
            if (code == ResultCode.Success) {
                byte[] temp = new byte[8];
                // Reads 8 bytes through the inherited readFully and decodes them with bytesToLong;
                // a failure is rethrown as an unchecked exception.
                this.readFully(stream, temp);
                this.checksum = ByteUtils.bytesToLong(temp);
            }
        } catch (Exception e) {
            code = ResultCode.Failed;
            throw new RuntimeException(e);
        }
    }
}
