/*
 * Sends a size and receives a start and end offset back. serialize encodes only size, and a
 * Success reply supplies 16 bytes: the first 8 are decoded as start and the next 8 as end.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import java.io.ByteArrayOutputStream;

public class OffsetPacket extends Packet implements OperationCallback, ProgressCallback {
    public OffsetPacket() {
    }

    public OffsetPacket(long size) {
        this.size = size;
    }

    long size;
    long start;
    long end;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(ByteUtils.longToBytes(this.size));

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
                // Both longs are read with one readFully call into a single array, then decoded at
                // offsets 0 and 8.
                byte[] temp = new byte[16];
                this.readFully(stream, temp);
                this.start = ByteUtils.bytesToLong(temp, 0);
                this.end = ByteUtils.bytesToLong(temp, 8);
            }
        } catch (Exception e) {
            code = ResultCode.Failed;
            // Read errors propagate as RuntimeException, and start and end keep their earlier
            // values, 0 on a new instance, when the code is not Success.
            throw new RuntimeException(e);
        }
    }
}
