/*
 * Sends an id with an optional typed data block, and parses an 8-byte value from a successful
 * reply, which getValue returns.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import java.io.ByteArrayOutputStream;

public class IdPacket extends Packet implements OperationCallback, ProgressCallback {
    public IdPacket() {
    }

    public byte[] data;

    public IdPacket(long id, int type2, byte[] data) {
        this.id = id;
        this.type2 = type2;
        this.data = data;
    }

    long id;
    int type2;
    long value;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(ByteUtils.longToBytes(this.id));

        // 检查 data 是否为 null
        if (this.data != null) {
            // With data present, type2 goes out as one byte holding its low 8 bits, and data
            // follows with no length prefix.
            s.write(this.type2);
            s.write(this.data);
        } else {
            // Without data, type2 is not written and the intToBytes encoding of 0 takes its place,
            // so the two layouts differ after the id.
            s.write(ByteUtils.intToBytes(0)); // 如果 data 为 null，可以写入一个默认值
        }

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
                this.readFully(stream, temp);
                // value stays unchanged, 0 on a new instance, when the code is not Success or the
                // read fails; failures are printed, not rethrown.
                this.value = ByteUtils.bytesToLong(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getValue() {
        return this.value;
    }
}
