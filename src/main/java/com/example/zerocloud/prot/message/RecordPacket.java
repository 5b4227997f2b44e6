/*
 * Sends a record with name, size, a type byte, key, mode, iv and id, and on a Success reply stores
 * an 8-byte value that getValue returns. The wire order differs from the constructor's parameter
 * order, so the serialize sequence below is the one a reader must follow.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import java.io.ByteArrayOutputStream;

public class RecordPacket extends Packet implements OperationCallback, ProgressCallback {
    public RecordPacket() {
    }


    public long getValue() {
        return this.value;
    }

    long value;

    public RecordPacket(String name, long size, int type2, byte[] key, int mode, byte[] iv, long id) {
        this.name = name;
        this.size = size;
        this.key = key;
        this.iv = iv;
        this.id = id;
        this.mode = mode;
        this.type2 = type2;
    }

    String name;
    long size;
    byte[] key;
    byte[] iv;
    long id;
    int mode;
    int type2;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        byte[] str = this.name.getBytes("UTF-8");
        // The name length is one byte, the low 8 bits of the UTF-8 count.
        s.write(str.length);
        s.write(str);
        s.write(ByteUtils.longToBytes(this.size));

        // type2 is one byte, while mode below goes out as a full intToBytes value.
        s.write(this.type2);
        // key and iv carry no length prefix, so a reader can locate mode and id only from the
        // sizes of these arrays.
        s.write(this.key);
        s.write(ByteUtils.intToBytes(this.mode));
        s.write(this.iv);

        s.write(ByteUtils.longToBytes(this.id));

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
                // value is left unchanged when the code is not Success; read errors are rethrown
                // as unchecked exceptions.
                this.value = ByteUtils.bytesToLong(temp);
            }
        } catch (Exception e) {
            code = ResultCode.Failed;
            throw new RuntimeException(e);
        }
    }
}
