/*
 * Builds a request from an int code and a byte body, framed by their combined length. It also
 * parses a reply made of a readUInt16 length and that many bytes into result. serialize must run
 * before onProgress, because onProgress streams the payload field that serialize fills.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BlobPacket extends Packet implements OperationCallback, ProgressCallback {
    public BlobPacket(int code, byte[] bytes) {
        this.code = code;
        this.bytes = bytes;
    }

    int code;
    private byte[] bytes;
    public byte[] result;

    /**
     * Framing happens in two steps: the code and body are joined into block, then block's length
     * is written ahead of it, so the prefix counts the encoded code plus the body bytes.
     */
    public byte[] serialize() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(ByteUtils.intToBytes(this.code));
        s.write(this.bytes);

        byte[] block = s.toByteArray();

        ByteArrayOutputStream s2 = new ByteArrayOutputStream();
        s2.write(ByteUtils.intToBytes(block.length));//总长度
        s2.write(block);

        this.payload = s2.toByteArray();
        return this.payload;
    }

    @Override
    public void onResult(DecryptingInputStream stream, ResultCode code2) {
        // Any code other than Success skips parsing and leaves result unchanged.
        if (code2 == ResultCode.Success) {
            LittleEndianInputStream s = new LittleEndianInputStream(stream);
            try {
                // The reply length comes from readUInt16 and sets how many bytes readBytes takes.
                // If either read fails, the error is only printed and result keeps its earlier
                // value, which is null unless set before.
                int length = s.readUInt16();
                try {
                    this.result = s.readBytes(length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(EncryptingOutputStream s) {
        try {
            // Writes the prebuilt payload in one call; a write failure is printed and not
            // rethrown, so the caller sees no error.
            s.write(this.payload, 0, this.payload.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
