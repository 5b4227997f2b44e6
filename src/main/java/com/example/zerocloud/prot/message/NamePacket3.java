/*
 * Sends a name and reads back 34 bytes. The first 32 go into the inherited data field and the
 * remainder is decoded into version. Unlike the other packets here, both directions use the sink
 * and source fields of the crypto streams instead of the stream objects themselves. A name must be
 * set, for example through setName, before serialize, and serialize must run before onProgress.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NamePacket3 extends Packet implements OperationCallback, ProgressCallback {

    public String name;
    public int version;

    public final void setName(String str) {
        this.name = str;
    }


    public byte[] serialize() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        byte[] nameBytes = name.getBytes("UTF-8");

        // The length prefix is one byte, so only the low 8 bits of the length are written. A
        // 7-byte name gives 7 and then the seven bytes.
        buffer.write(nameBytes.length);
        buffer.write(nameBytes);
        payload = buffer.toByteArray();
        return payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream dataOutput) {

        try {
            // The payload goes to the sink field directly, not through the EncryptingOutputStream
            // write method that the other packets call.
            dataOutput.sink.write(payload);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(DecryptingInputStream dataInput, ResultCode reply) {
        try {
            if (reply == ResultCode.OK) {
                // response: 32 bytes of data followed by the version
                byte[] aBytes =new byte[34];
                // The reply is read from the source field, not through DecryptingInputStream
                // itself, mirroring how onProgress writes to sink.
                readFully(dataInput.source, aBytes);

                data = new byte[32];
                System.arraycopy(aBytes,0,data,0,32);

                // version is decoded from offset 32, the bytes that follow the 32 data bytes
                // copied above.
                this.version = ByteUtils.toInt(aBytes,32);
                int len = this.version;

            }
        } catch (Exception e) {
            // A failed read reaches the caller wrapped in a RuntimeException.
            reply = ResultCode.FAILED;
            throw new RuntimeException(e);
        }
    }
}
