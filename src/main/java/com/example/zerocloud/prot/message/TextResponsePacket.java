/*
 * Sends a one-byte code plus a checksum. It parses a reply of a long value, then a readUInt16
 * length and that many UTF-8 bytes, into value and text.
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

public class TextResponsePacket extends Packet implements OperationCallback,ProgressCallback {

    public TextResponsePacket(int code,long checksum) {
        this.code=code;
    this.checksum = checksum;
    }

    public long value;
    long checksum;
    int length;
    byte[] bytes;
    public String text;
    int code;

    public byte[] serialize() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();

        // Only the low 8 bits of code go out.
        s.write(this.code);
        try {
            s.write(ByteUtils.longToBytes(this.checksum));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.payload = s.toByteArray();
        return this.payload;
    }

    @Override
    public void onResult(DecryptingInputStream stream, ResultCode code) throws Exception {
        if (code == ResultCode.Success) {
            try {
                LittleEndianInputStream s = new LittleEndianInputStream(stream);
                // The reply is read in a fixed order: value first, then the length from
                // readUInt16, then exactly that many bytes decoded as UTF-8.
                this.value = s.readLong();
                this.length = s.readUInt16();
                this.bytes = s.readBytes(this.length);
                this.text = new String(this.bytes, "UTF-8");
            } catch (Exception e) {
                // A failed read is only printed: fields read before the failure keep their new
                // values, and text stays null if it was never set.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(EncryptingOutputStream s) throws Exception {
        // Write errors propagate, because nothing is caught here.
        s.write(this.payload, 0, this.payload.length);
    }


}
