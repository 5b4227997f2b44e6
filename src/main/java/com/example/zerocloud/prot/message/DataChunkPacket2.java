/*
 * Sends a chunk made of an id, a kind, a header, a version, a body and a checksum. On an OK reply
 * it reads one long, which getValue returns. serialize fills the inherited payload that onProgress
 * writes, so the order is serialize, then onProgress, then onResult. Unlike most packets here,
 * send errors are rethrown to the caller instead of being printed.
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

public class DataChunkPacket2 extends Packet implements OperationCallback, ProgressCallback {
    private byte[] body;
    private long chunkId;
    private long checksum;
    private byte[] header;
    private int kind;

    private int version;
    private long value;

    public DataChunkPacket2(long chunkId,int kind,int version, byte[] header, byte[] body,long checksum) {
        this.chunkId=chunkId;
        this.kind=kind;
        this.version = version;
        this.header=header;
        this.body= body;
        this.checksum = checksum;
    }

    public long getValue() {
        return value;
    }

    /**
     * All fields stay at their defaults here, with header and body null and value 0.
     */
    public DataChunkPacket2(){

    }
    public byte[] serialize() throws Exception {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        buffer.write(ByteUtils.toBytes(chunkId));
        // kind goes out as one byte, its low 8 bits, while version goes through ByteUtils.toBytes.
        // The two int fields therefore take different widths in the payload.
        buffer.write(kind);
        // header and body are written raw with no length prefix, so the receiver must know their
        // sizes.
        buffer.write(header);
        buffer.write(ByteUtils.toBytes(version));
        buffer.write(body);
        buffer.write(ByteUtils.toBytes(checksum));
        payload = buffer.toByteArray();
        return payload;
    }

    @Override
    public void onProgress(EncryptingOutputStream writer) throws Exception {

        try {

            writer.write(payload, 0, payload.length);

        }catch (Exception e){
                // The new Exception carries only this fixed message. The original exception is not
                // attached as its cause.
                throw new Exception("sendCallback error");
        }
    }


    @Override
    public void onResult(DecryptingInputStream dataInput, ResultCode reply) throws IOException {
        try {

            // value stays 0 unless an OK reply delivers its 8 bytes.
            if(reply == ResultCode.OK){
                //read response

                byte[] buffer = new byte[8];
                readFully(dataInput, buffer);
                value = ByteUtils.toLong(buffer);
            }


        } catch (Exception e) {
            reply = ResultCode.FAILED;
            throw new RuntimeException(e);
        }
    }
}
