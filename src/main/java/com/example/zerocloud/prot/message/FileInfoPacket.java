/*
 * Describes a file to send, with its name, size and creation and modification times, and reads a
 * checksum back from a successful reply. serialize fills payload for onProgress to send. onResult
 * stores the 8-byte reply value that getChecksum returns, which stays 0 on a new instance until a
 * Success result is parsed.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import java.io.ByteArrayOutputStream;

public class FileInfoPacket extends Packet implements OperationCallback, ProgressCallback {


    public final long getChecksum() {
        return checksum;
    }

    public FileInfoPacket() {
    }

    public FileInfoPacket(String name, long createdAt, long modifiedAt, long size) {
        this.name = name;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.size = size;

    }

    String name;
    long createdAt;
    long modifiedAt;
    public long size;

    long checksum;

    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        byte[] str = this.name.getBytes("UTF-8");
        // One length byte, holding the low 8 bits of the UTF-8 byte count.
        s.write(str.length);
        s.write(str);
        // Size is written before the two timestamps, which differs from the constructor's
        // parameter order.
        s.write(ByteUtils.longToBytes(this.size));//总长度
        s.write(ByteUtils.longToBytes(this.createdAt));
        s.write(ByteUtils.longToBytes(this.modifiedAt));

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
                // Reads 8 bytes into temp through the inherited readFully, then decodes them with
                // ByteUtils.bytesToLong.
                this.readFully(stream, temp);
                this.checksum = ByteUtils.bytesToLong(temp);
            }
        } catch (Exception e) {
            code = ResultCode.Failed;
            // Unlike the send path, a read failure is not swallowed: it propagates as an unchecked
            // exception to whoever delivered the result.
            throw new RuntimeException(e);
        }
    }
}
