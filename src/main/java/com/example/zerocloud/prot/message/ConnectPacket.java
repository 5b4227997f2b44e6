/*
 * Builds a connection request from group details, a key record, a token, a label and a sequence
 * number, sends it, and reads back a long that is stored as the timestamp. onProgress writes the
 * payload that serialize saved, so serialize must run before it. onResult reads the reply only
 * when the result code is OK; otherwise timestamp keeps its previous value, which is 0 for a new
 * instance.
 */
package com.example.zerocloud.prot.message;

import com.example.zerocloud.prot.entity.GroupInfo;
import com.example.zerocloud.prot.model.GroupKey;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.callback.OperationCallback;
import com.example.zerocloud.prot.callback.ProgressCallback;
import com.example.zerocloud.prot.crypto.DecryptingInputStream;
import com.example.zerocloud.prot.crypto.EncryptingOutputStream;
import java.io.ByteArrayOutputStream;

public class ConnectPacket extends Packet implements OperationCallback, ProgressCallback {
    private GroupInfo header;
    private GroupKey info;
    private byte[] token;
    private long timestamp;
    private long sequence;
    String label;

    public long getTimestamp() {
        return timestamp;
    }

    public ConnectPacket(GroupInfo header, GroupKey info, byte[] token, String label,long sequence) {

        this.header = header;
        this.info = info;
        this.sequence=sequence;
        this.token =token;
        this.label = label;

    }


    public byte[] serialize() throws Exception {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        byte[] groupNameBytes = header.groupName.getBytes("UTF-8");
        byte[] cipherSuiteBytes = header.cipherSuite.getBytes("UTF-8");
        byte[] hashBytes = header.hash.getBytes("UTF-8");
        byte[] labelBytes = label.getBytes("UTF-8");


        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so this length prefix is one
        // byte. The cipher suite's prefix goes through ByteUtils.toBytes instead. A 5-byte name
        // gives the byte 5 followed by the 5 name bytes.
        buffer.write(groupNameBytes.length);
        buffer.write(groupNameBytes);
        buffer.write(ByteUtils.toBytes(cipherSuiteBytes.length));
        buffer.write(cipherSuiteBytes);
        // Each enum is sent as its ordinal in a single byte, so reordering the enum constants
        // changes what is sent.
        buffer.write(header.mode.ordinal());
        buffer.write(header.type.ordinal());
        // The hash length is also a single byte, like the group name's and unlike the cipher
        // suite's.
        buffer.write(hashBytes.length);
        buffer.write(hashBytes);

        buffer.write(ByteUtils.toBytes(info.index));
        // data, key and the token below are written with no length prefix, so the receiver must
        // already know their sizes.
        buffer.write(info.data);
        buffer.write(ByteUtils.toBytes(info.id));
        buffer.write(info.key);

        buffer.write(token);

        buffer.write(labelBytes.length);
        buffer.write(labelBytes);
        // sequence closes the payload. timestamp is never sent; it is only filled in from the
        // reply.
        buffer.write(ByteUtils.toBytes(sequence));


        payload = buffer.toByteArray();
        return payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream dataOutput) {

        try {

            dataOutput.write(payload, 0, payload.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(DecryptingInputStream dataInput, ResultCode reply) {
        try {

            // Only an OK reply carries the 8-byte body. For other codes the stream is not read
            // here.
            if(reply == ResultCode.OK){
                //read response

                byte[] buffer = new byte[8];
                readFully(dataInput, buffer);
                timestamp = ByteUtils.toLong(buffer);
            }


        } catch (Exception e) {
            reply = ResultCode.FAILED;
            // A read failure reaches the caller wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
